/*
 * Lets scripts build or wrap an engine console entry and fill its title and message.
 */
package JAVARuntime;

/**
 * Script-side view of a console entry.
 */
public class Log {
    public com.lorritro.icescream7.Core.Components.Console.Log log;

    public Log() {
        // Makes a fresh engine entry, so the setters have an object to fill before Console.log
        // sends it.
        this.log = new com.lorritro.icescream7.Core.Components.Console.Log();
    }

    public Log(com.lorritro.icescream7.Core.Components.Console.Log log) {
        this.log = log;
    }

    public void setTittle(String tittle) {
        log.tittle = tittle;
    }

    public void setMessage(String message) {
        log.message = message;
    }
}
