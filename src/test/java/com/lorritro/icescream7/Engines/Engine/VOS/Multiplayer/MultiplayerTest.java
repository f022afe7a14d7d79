/*
 * Runs a MultiplayerServer in the same process and points the engine at it through a system
 * property, then plays a second client named "peer" that posts packets straight to the server's
 * sync endpoint. The first test checks both directions: the engine sends its MPSync cube while it
 * falls, the peer's root and child are built in the scene, and whatever one side stops sending is
 * removed on the other. The second test points the engine at a closed port and checks that the
 * remote copies stay. Both tests share the one static server started before them.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Multiplayer;

import static com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.RigidbodyTest.restsAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorritro.icescream7.Core.Components.Settings.Server.ServerPreferences;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Renders.OGLRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Multiplayer.MPSync;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.lorritro.icescream7.Engines.Engine.VOS.Post.modules.PostAPI;
import com.lorritro.icescream7.PlayerStart;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import multiplayerserver.MultiplayerServer;

@RunWith(RobolectricTestRunner.class)
public class MultiplayerTest {

    private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    private static MultiplayerServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port; getAddress is the URL that the engine and the
        // peer both use.
        server = new MultiplayerServer(0);
        System.setProperty(Multiplayer.PROPERTY_SERVER, server.getAddress());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A second client of the server: sends its packets, returns the engine's. */
    private static List<Packet> peer(Packet... packets) throws InterruptedException {
        Thread.sleep(100); // the engine's last POST has arrived
        Map<String, String> params = new LinkedHashMap<>();
        params.put("instance", Core.projectController.getLoadedProjectName());
        params.put("client", "peer");
        params.put("packets", gson.toJson(Arrays.asList(packets)));
        // The server's reply is the list of packets the engine sent, parsed back into Packet
        // objects.
        String body = PostAPI.makeServiceCall(server.getAddress() + ServerPreferences.MPINSTANCES + "sync", params);
        return gson.fromJson(body, new TypeToken<List<Packet>>() {}.getType());
    }

    private static Packet object(String root, String guid, String parent, float y) {
        Packet packet = new Packet(Packet.Type.GameObject, root);
        // The "tr" value is itself a JSON string, escaped a second time, holding position 1, y, 3,
        // an identity rotation and unit scale; "oguid" is the object's id and "op" its parent's
        // id, empty for a root.
        packet.setData("{\"tr\":\"{\\\"px\\\":1,\\\"py\\\":" + y + ",\\\"pz\\\":3,\\\"rw\\\":1,\\\"rx\\\":0,\\\"ry\\\":0,\\\"rz\\\":0,\\\"sx\\\":1,\\\"sy\\\":1,\\\"sz\\\":1}\",\"en\":true,\"oguid\":\"" + guid + "\",\"op\":\"" + parent + "\"}");
        return packet;
    }

    private static float sentY(List<Packet> packets, String guid) throws Exception {
        for (Packet packet : packets) {
            JSONObject data = new JSONObject(packet.getData());
            // Parses the nested "tr" string of the first GameObject packet whose "oguid" matches;
            // if no packet matches, the test fails.
            if (packet.getType() == Packet.Type.GameObject && data.getString("oguid").equals(guid)) {
                return (float) new JSONObject(data.getString("tr")).getDouble("py");
            }
        }
        throw new AssertionError("no packet for " + guid);
    }

    private static GameObject root(String guid) {
        // Only the scene's top-level objects are searched, so a child's guid is never found here.
        for (GameObject object : Core.worldController.loadedScene.getChildren()) {
            if (object.getGuid().getINSTANCE_GUID().equals(guid)) return object;
        }
        return null;
    }

    @Test
    public void twoClientsSeeEachOthersObjectMoveAndPruneWhatTheOtherRemoved() throws Exception {
        OGLRenderer renderer = PlayerStart.runFrames(PlayerStart.start(), 320, 240, 2);
        GameObject cube = Core.worldController.loadedScene.findGameObjectWithName("Cube");
        cube.getObjectComponents().appendComponent(new MPSync());
        String cubeGuid = cube.getGuid().getINSTANCE_GUID();

        // The falling cube goes out each frame until it rests; the peer's object and its child come in.
        PlayerStart.drawFrames(renderer, 10);
        // After only ten frames the cube is still falling, so this y is taken mid-fall and should
        // lie above the resting value read later.
        float before = sentY(peer(object("peer-root", "peer-root", "", 2), object("peer-root", "peer-child", "peer-root", 5)), cubeGuid);
        PlayerStart.drawUntil(renderer, 600, () -> restsAt(cube, 0.5f));
        List<Packet> after = peer(object("peer-root", "peer-root", "", 2), object("peer-root", "peer-child", "peer-root", 5));
        assertTrue(sentY(after, cubeGuid) < before);
        // Once the cube rests, the last y it sent matches its local position to within 1e-4.
        assertEquals(cube.transform.getPosition().y, sentY(after, cubeGuid), 1e-4);
        GameObject remote = root("peer-root");
        assertEquals(2, remote.transform.getPosition().y, 0.01);
        assertEquals("peer-child", remote.getChildren().get(0).getGuid().getINSTANCE_GUID());
        assertEquals(5, remote.getChildren().get(0).transform.getPosition().y, 0.01);

        // The peer removes the child, then the whole object; the engine removes its cube.
        PlayerStart.drawFrames(renderer, 5);
        // Sending only the root leaves the child out of the peer's set, so the engine drops it.
        peer(object("peer-root", "peer-root", "", 2));
        PlayerStart.drawFrames(renderer, 5);
        assertTrue(remote.getChildren().isEmpty());
        // An empty sync sends no objects at all, so the peer's root goes away as well; the cube is
        // destroyed after it.
        peer();
        cube.Destroy();
        PlayerStart.drawFrames(renderer, 5);
        assertNull(root("peer-root"));
        // After the destroy, no packet the engine sends carries the cube's guid.
        for (Packet packet : peer()) assertNotEquals(cubeGuid, packet.getMpSyncGUID());
    }

    @Test
    public void aServerThatCannotBeReachedLeavesTheRemoteCopiesInPlace() throws Exception {
        OGLRenderer renderer = PlayerStart.runFrames(PlayerStart.start(), 320, 240, 1);
        GameObject mine = new GameObject(new Transform("mine"));
        mine.getObjectComponents().appendComponent(new MPSync());
        mine.Spawn();
        peer(object("peer-2", "peer-2", "", 1));
        PlayerStart.drawFrames(renderer, 5);
        assertNotNull(root("peer-2"));

        int closedPort;
        // Binding port 0 and then closing the socket gives a loopback port on which nothing is
        // listening.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(Multiplayer.PROPERTY_SERVER, "http://127.0.0.1:" + closedPort + "/");
        // The finally block restores the real server address even if drawing throws, so the
        // property is never left pointing at the closed port.
        try {
            PlayerStart.drawFrames(renderer, 10);
        } finally {
            System.setProperty(Multiplayer.PROPERTY_SERVER, server.getAddress());
        }
        // Ten frames of failed syncs have not pruned the peer's object.
        assertNotNull(root("peer-2"));
    }
}
