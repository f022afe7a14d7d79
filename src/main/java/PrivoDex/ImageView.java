/*
 * An Android image view for scripts: click, long-click and context-click dispatch go through
 * wrappers that hand any Exception or Error to JavaJar rather than letting it propagate. The four
 * constructors only forward to the matching platform ones. setImage loads a picture from a file in
 * the currently loaded project folder.
 */
package PrivoDex;

import JAVARuntime.PFile;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorritro.icescream7.Core.Components.JCompiller.JavaJar;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Utils.ImageUtils;

public class ImageView extends android.widget.ImageView {

    public ImageView(Context context) {
        super(context);

    }


    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public ImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    public ImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);


    }

    // Click handlers pass anything thrown by user script listeners to JavaJar instead of crashing
    @Override
    public boolean performClick() {
        try {
            return super.performClick();
        } catch (Exception e) {
            JavaJar.catchException(e);
        } catch (Error e) {
            JavaJar.catchError(e);
        }

        // Reached only when the super call threw, so the click is reported as unhandled.
        return false;
    }

    @Override
    public boolean performLongClick() {
        try {
            return super.performLongClick();
        } catch (Exception e) {
            JavaJar.catchException(e);
        } catch (Error e) {
            JavaJar.catchError(e);
        }

        return false;
    }

    /**
     * The coordinate variant is wrapped separately from the no-argument one, so a throw from
     * either path ends in false.
     */
    @Override
    public boolean performLongClick(float x, float y) {
        try {
            return super.performLongClick(x, y);
        } catch (Exception e) {
            JavaJar.catchException(e);
        } catch (Error e) {
            JavaJar.catchError(e);
        }

        return false;
    }

    /**
     * Both context-click overloads follow the same catch-and-return-false pattern.
     */
    @Override
    public boolean performContextClick(float x, float y) {
        try {
            return super.performContextClick(x, y);
        } catch (Exception e) {
            JavaJar.catchException(e);
        } catch (Error e) {
            JavaJar.catchError(e);
        }

        return false;
    }

    @Override
    public boolean performContextClick() {
        try {
            return super.performContextClick();
        } catch (Exception e) {
            JavaJar.catchException(e);
        } catch (Error e) {
            JavaJar.catchError(e);
        }

        return false;
    }


    public void setImage(PFile texture) {

        // The path is the loaded project's location plus "/" plus the file's relative path. A null
        // texture fails here on getFilePath. Glide's DiskCacheStrategy.NONE means no disk-cached
        // copy of the image is kept.
        ImageUtils.setFromFile(this, Core.projectController.getLoadedProjectLocation(Core.eventListeners.core2editor.getActivity()) +"/"+ texture.getFilePath(), Core.eventListeners.core2editor.getActivity(), DiskCacheStrategy.NONE);

    }
}
