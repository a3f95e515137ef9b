/*
 * Host stand-in, not the app's code: the song list scene of the start. It opens the magic keys song
 * list (command 140, as the play screen's popup button sends it) twice: the first start plays the
 * demo, the second shows the list and asks for storage; the permission is granted as the user
 * would, the packs come from the file server and the scene prints the list's rows, then closes it.
 */
package com.dradario.host;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dradario.piano.GoogleFreeActivity;
import com.dradario.realpiano.appinchina.R;

import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public final class SongsScene implements Scene {

    @Override
    public void play(GoogleFreeActivity activity) {
        View list = activity.findViewById(R.id.list_fun);
        activity.dispatchCommand(140, null);
        PianoStart.drive(activity, () -> false, 2000);
        System.out.println("[songs] first start of magic keys, list shown: " + list.isShown());

        activity.dispatchCommand(140, null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        System.out.println("[songs] list shown: " + list.isShown() + ", permission request " + request.requestCode);
        shadowOf(activity).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        PianoStart.drive(activity, () -> rows(activity).contains("Aura Lee"), 20000);
        System.out.println("[songs] rows: " + rows(activity));

        activity.findViewById(R.id.btn_close_fun).performClick();
        PianoStart.drive(activity, () -> false, 500);
        System.out.println("[songs] closed, list shown: " + list.isShown());
    }

    /** The titles of the song list's rows on the screen, locked ones (drawn dimmed) marked. */
    public static List<String> rows(GoogleFreeActivity activity) {
        RecyclerView list = activity.findViewById(R.id.list_fun);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.nameTextView);
            if (title != null) {
                titles.add(title.getText() + (row.getAlpha() < 1 ? " (locked)" : ""));
            }
        }
        return titles;
    }
}
