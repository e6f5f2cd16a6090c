// Stand-in for the TRTC room service (LiteAVSDK is not served; it needs a camera, native code and
// Tencent's servers): an in-process list of who is in which room.
//
// TRTCCloud is this process's user in it. Tests play the other users, e.g.
//     TRTCServer.enterRoom(4021, "1002");   // 1002 enters room 4021, sending video
//     TRTCServer.exitRoom(4021, "1002");
// and a TRTCCloud in room 4021 hears onRemoteUserEnterRoom / onUserVideoAvailable(.., true), then
// onUserVideoAvailable(.., false) / onRemoteUserLeaveRoom, on the main thread.
package com.tencent.trtc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TRTCServer {
    private static final Map<Integer, Set<String>> rooms = new HashMap<>();

    private TRTCServer() {
    }

    /** Another user enters a room, sending audio and video. */
    public static void enterRoom(int roomId, String userId) {
        synchronized (rooms) {
            if (userId == null || !members(roomId).add(userId)) {
                return;
            }
        }
        TRTCCloud.onRemoteEnter(roomId, userId);
    }

    /** Another user leaves a room. */
    public static void exitRoom(int roomId, String userId) {
        synchronized (rooms) {
            Set<String> members = rooms.get(roomId);
            if (members == null || !members.remove(userId)) {
                return;
            }
        }
        TRTCCloud.onRemoteLeave(roomId, userId);
    }

    /** Empties every room. */
    public static void reset() {
        synchronized (rooms) {
            rooms.clear();
        }
    }

    /** Puts userId in the room. @return the others already there */
    static List<String> join(int roomId, String userId) {
        synchronized (rooms) {
            Set<String> members = members(roomId);
            List<String> others = new ArrayList<>(members);
            others.remove(userId);
            members.add(userId);
            return others;
        }
    }

    static void leave(int roomId, String userId) {
        synchronized (rooms) {
            Set<String> members = rooms.get(roomId);
            if (members != null) {
                members.remove(userId);
            }
        }
    }

    private static Set<String> members(int roomId) {
        Set<String> members = rooms.get(roomId);
        if (members == null) {
            members = new LinkedHashSet<>();
            rooms.put(roomId, members);
        }
        return members;
    }
}
