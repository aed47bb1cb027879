// Stands in for the portal's app-update endpoint and the APK it names.
package com.alvara.zhalan.stubserver;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.stream.Collectors;

import static com.alvara.zhalan.stubserver.StubServer.obj;
import static com.alvara.zhalan.stubserver.Store.str;

public class HomeHandlers {
    static void register(StubServer s) {
        Store db = s.store;
        try {
            db.seed("seed-home.json");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.get("api/version/android", r -> obj("data", db.table("versions").stream()
                .sorted(Comparator.comparingDouble((JsonObject v) -> Double.parseDouble(str(v, "build"))).reversed())
                .collect(Collectors.toList())));
    }
}
