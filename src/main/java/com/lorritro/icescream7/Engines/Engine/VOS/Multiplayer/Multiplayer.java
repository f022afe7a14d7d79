package com.lorritro.icescream7.Engines.Engine.VOS.Multiplayer;

import com.lorritro.icescream7.Core.Components.Settings.Server.ServerPreferences;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Multiplayer.MPSync;
import com.lorritro.icescream7.Engines.Engine.VOS.Post.Post;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Keeps the registered MPSync roots in step with the game's multiplayer server. Once per engine
 * frame (update) it sends the packets every sync() returns and hands the packets the server sent
 * back to the syncs whose packetMatch accepts them. A root nobody here knows yet is spawned as a
 * remote copy; a remote copy that gets no packets for REMOTE_TIMEOUT_MS is disconnected.
 *
 * The exchange is one form POST (Post/PostAPI) to server + ServerPreferences.MPINSTANCES + "sync"
 * with the game instance, this client's id and the packets as JSON; the response body is the JSON
 * list of the other clients' packets. The request runs off the frame thread; its answer is applied
 * on a later frame. The server base address is the system property PROPERTY_SERVER (default
 * DEFAULT_SERVER, this machine).
 */
public class Multiplayer {

    public static final String PROPERTY_SERVER = "icescream7.multiplayer.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8090/";
    public static final long REMOTE_TIMEOUT_MS = 5000;

    private static final List<MPSync> syncs = new ArrayList<>();
    private static final Map<MPSync, Long> lastReceived = new HashMap<>();
    private static final String clientId = UUID.randomUUID().toString();
    private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    private static ExecutorService executor;
    private static Future<String> pending;

    public static synchronized void addSync(MPSync sync) {
        if (sync != null && !syncs.contains(sync)) {
            syncs.add(sync);
        }
    }

    public static synchronized void removeSync(MPSync sync) {
        if (syncs.remove(sync)) {
            lastReceived.remove(sync);
            sync.removedFromMP();
        }
    }

    public static synchronized List<MPSync> getSyncs() {
        return new ArrayList<>(syncs);
    }

    /**
     * The url packets are exchanged with.
     */
    public static String getServerUrl() {
        String server = System.getProperty(PROPERTY_SERVER, DEFAULT_SERVER);
        if (!server.endsWith("/")) server += "/";
        return server + ServerPreferences.MPINSTANCES + "sync";
    }

    /**
     * The per-frame step, called by the engine's frame. Does nothing unless the game is running
     * and some sync is registered. Applies the answer of the previous exchange, if it has arrived,
     * then starts the next one with this frame's packets.
     */
    public static void update() {
        if (Core.gameController == null || !Core.gameController.isRunningExcludePaused()) return;
        if (pending != null) {
            if (!pending.isDone()) return;
            String body;
            try {
                body = pending.get();
            } catch (Exception e) {
                e.printStackTrace();
                body = "";
            }
            pending = null;
            receive(body);
        }
        dropSilentRemotes();
        List<Packet> outgoing = new ArrayList<>();
        for (MPSync sync : getSyncs()) {
            List<Packet> packets = sync.sync();
            if (packets != null) outgoing.addAll(packets);
        }
        if (getSyncs().isEmpty()) return;

        final Map<String, String> params = new LinkedHashMap<>();
        params.put("instance", Core.projectController != null ? Core.projectController.getLoadedProjectName() : "");
        params.put("client", clientId);
        params.put("packets", gson.toJson(outgoing));
        final String url = getServerUrl();
        if (executor == null) executor = Executors.newSingleThreadExecutor();
        pending = executor.submit(() -> new Post(url, params).execute());
    }

    /**
     * Hands each received packet to every sync whose packetMatch accepts it, one response() call
     * per sync with all its packets. Packets whose root no sync matches spawn a remote copy of
     * that root first.
     */
    static void receive(String body) {
        if (body == null || body.trim().isEmpty()) return;
        List<Packet> packets;
        try {
            packets = gson.fromJson(body, new TypeToken<List<Packet>>() {}.getType());
        } catch (JsonParseException e) {
            e.printStackTrace();
            return;
        }
        if (packets == null) return;

        Map<MPSync, ArrayList<Packet>> bySync = new LinkedHashMap<>();
        for (Packet packet : packets) {
            if (packet == null || packet.getMpSyncGUID() == null) continue;
            boolean matched = false;
            for (MPSync sync : getSyncs()) {
                if (sync.packetMatch(packet)) {
                    bySync.computeIfAbsent(sync, s -> new ArrayList<>()).add(packet);
                    matched = true;
                }
            }
            if (!matched) {
                MPSync remote = MPSync.spawnMPSyncParent(packet);
                if (remote != null) {
                    addSync(remote);
                    bySync.computeIfAbsent(remote, s -> new ArrayList<>()).add(packet);
                }
            }
        }
        long now = System.currentTimeMillis();
        for (Map.Entry<MPSync, ArrayList<Packet>> entry : bySync.entrySet()) {
            MPSync sync = entry.getKey();
            if (!sync.isMine()) {
                synchronized (Multiplayer.class) {
                    lastReceived.put(sync, now);
                }
            }
            try {
                sync.response(entry.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A remote copy whose owner stopped sending (left, or removed the object) is disconnected and
     * unregistered.
     */
    private static void dropSilentRemotes() {
        long now = System.currentTimeMillis();
        for (MPSync sync : getSyncs()) {
            if (sync.isMine()) continue;
            Long last;
            synchronized (Multiplayer.class) {
                last = lastReceived.get(sync);
                if (last == null) lastReceived.put(sync, now);
            }
            if (last != null && now - last > REMOTE_TIMEOUT_MS) {
                sync.disconnect();
                removeSync(sync);
            }
        }
    }
}
