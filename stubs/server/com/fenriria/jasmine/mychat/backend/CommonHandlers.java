/*
 * Stand-in for the app's backend server: the endpoints of the app's CommonService (app init,
 * upload credentials) and DownloadService (resource list). The files themselves are served under
 * media/ by BackendServer.
 */
package com.fenriria.jasmine.mychat.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class CommonHandlers {
    private CommonHandlers() {
    }

    static void register(BackendServer s) {
        Store st = s.store;

        s.route("app/v2Uinit", false, r -> st.cfgObj("app_init"));

        // The cloud-storage SDK cannot talk to the stand-in; these credentials only have the right
        // shape. Keys the app uploads are answered as <baseUrl>media/<key>.
        s.route("app/getCosUploadKey", true, r -> {
            JsonObject c = st.cfgObj("upload_config");
            long now = st.now() / 1000;
            c.addProperty("startTime", now);
            c.addProperty("expiredTime", now + 1800);
            return c;
        });

        s.route("voiceapp/resource/list", false, r -> {
            JsonArray list = st.cfgArr("resources");
            for (JsonElement e : list) {
                JsonObject o = e.getAsJsonObject();
                o.addProperty("url", st.url(o.get("url").getAsString()));
            }
            return list;
        });
    }
}
