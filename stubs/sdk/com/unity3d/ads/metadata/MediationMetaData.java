// Stand-in for the Unity Ads SDK's MediationMetaData (served by no registry): the mediator's name
// and version, kept in the app's preferences on commit.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class MediationMetaData {

    private final Context context;
    private final Map<String, String> values = new HashMap<>();

    public MediationMetaData(Context context) {
        this.context = context;
    }

    public void setName(String name) {
        values.put("mediation.name", name);
    }

    public void setVersion(String version) {
        values.put("mediation.version", version);
    }

    public void commit() {
        android.content.SharedPreferences.Editor e = context.getSharedPreferences("unityads-metadata", Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> v : values.entrySet()) {
            e.putString(v.getKey(), v.getValue());
        }
        e.apply();
    }
}
