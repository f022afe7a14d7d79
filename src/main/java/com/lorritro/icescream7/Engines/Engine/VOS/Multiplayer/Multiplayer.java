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
 * remote copy; a remote copy the answer has no packets for is disconnected.
 *
 * The exchange is one form POST (Post) to server + ServerPreferences.MPINSTANCES + "sync" with
 * the game instance, this client's id and the packets as JSON; the answer is the JSON list of the
 * packets the other clients of the instance sent last. The POST runs off the frame thread and its
 * answer is applied on a later frame. The server is the system property PROPERTY_SERVER, an address
 * ending in "/" (default DEFAULT_SERVER, this machine).
 */
public class Multiplayer {

    public static final String PROPERTY_SERVER = "icescream7.multiplayer.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8090/";

    private static final List<MPSync> syncs = new ArrayList<>();
    /**
     * A new id is made on each process start, so a restarted client looks like a new client to the
     * server.
     */
    private static final String clientId = UUID.randomUUID().toString();
    private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    /**
     * A single worker thread, together with pending, keeps at most one POST running at a time.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static Future<String> pending;

    public static void addSync(MPSync sync) {
        if (!syncs.contains(sync)) syncs.add(sync);
    }

    public static void removeSync(MPSync sync) {
        syncs.remove(sync);
        sync.removedFromMP();
    }

    /**
     * The per-frame step, called by the engine's frame while some sync is registered and the game
     * runs: applies the answer of the previous exchange once it has arrived, then starts the next
     * one with this frame's packets.
     */
    public static void update() {
        // While paused or with no syncs, nothing is sent, and an answer that has arrived waits
        // here until the game runs again.
        if (syncs.isEmpty() || !Core.gameController.isRunningExcludePaused()) return;
        if (pending != null) {
            // While the previous exchange is in flight, sync() is not called at all, so no packets
            // are collected on those frames.
            if (!pending.isDone()) return;
            try {
                receive(pending.get());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // pending is cleared even when the exchange threw, so one failed POST does not stop
            // the ones after it.
            pending = null;
        }
        List<Packet> outgoing = new ArrayList<>();
        // A copy is iterated so that a sync can add or remove syncs while the loop runs.
        for (MPSync sync : new ArrayList<>(syncs)) {
            List<Packet> packets = sync.sync();
            if (packets != null) outgoing.addAll(packets);
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("instance", Core.projectController.getLoadedProjectName());
        params.put("client", clientId);
        params.put("packets", gson.toJson(outgoing));
        // The property is read on every exchange, so a new server address takes effect on the next
        // one.
        String url = System.getProperty(PROPERTY_SERVER, DEFAULT_SERVER) + ServerPreferences.MPINSTANCES + "sync";
        pending = executor.submit(() -> new Post(url, params).execute());
    }

    /**
     * Hands each sync, through one response() call, the packets its packetMatch accepts; a packet
     * whose root no sync matches spawns a remote copy of that root first. An empty body (the POST
     * failed) changes nothing.
     */
    static void receive(String body) {
        List<Packet> packets;
        try {
            packets = gson.fromJson(body, new TypeToken<List<Packet>>() {}.getType());
        } catch (JsonParseException e) {
            e.printStackTrace();
            return;
        }
        // Gson gives null for an empty body, which is how a failed POST ends here.
        if (packets == null) return;

        Map<MPSync, ArrayList<Packet>> bySync = new LinkedHashMap<>();
        for (Packet packet : packets) {
            boolean matched = false;
            for (MPSync sync : new ArrayList<>(syncs)) {
                if (sync.packetMatch(packet)) {
                    // A packet goes to every sync that accepts it, not only the first.
                    bySync.computeIfAbsent(sync, s -> new ArrayList<>()).add(packet);
                    matched = true;
                }
            }
            if (!matched) {
                // When no remote copy can be spawned, the packet is dropped.
                MPSync remote = MPSync.spawnMPSyncParent(packet);
                if (remote != null) {
                    // The copy is registered at once, so later packets of the same root match it
                    // in the loop above.
                    addSync(remote);
                    bySync.computeIfAbsent(remote, s -> new ArrayList<>()).add(packet);
                }
            }
        }
        for (Map.Entry<MPSync, ArrayList<Packet>> entry : bySync.entrySet()) {
            // Each sync gets a single response call per answer, holding all its packets in arrival
            // order.
            entry.getKey().response(entry.getValue());
        }
        // The other clients no longer send this root: it was removed there, or its owner left.
        for (MPSync sync : new ArrayList<>(syncs)) {
            // Only remote copies are dropped; this client's own roots stay even when the answer
            // has none of their packets. An answer that is an empty list disconnects every remote
            // copy.
            if (!sync.isMine() && !bySync.containsKey(sync)) {
                sync.disconnect();
                removeSync(sync);
            }
        }
    }
}
