/*
 * Builds a bottom sheet that lets the user pick the camera or the gallery as an image source. The
 * caller supplies a Callback and gets back the dialog, which is already showing. Each choice is
 * forwarded to the callback, and the cancel row only dismisses.
 */
package io.dochat.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import io.dochat.R;

public class DialogUtils {

    public static Dialog showImageChooseDialog(Context context, final Callback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_choose_dialog, null, false);
        final Dialog dialog = new Dialog(context, R.style.BottomDialog);
        Window window = dialog.getWindow();
        // Pins the window to the bottom and removes the decor padding, so that with the full-width
        // size set below the sheet spans edge to edge.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        dialog.setContentView(view);
        TextView camera = view.findViewById(R.id.camera);
        TextView photo = view.findViewById(R.id.photo);
        TextView cancel = view.findViewById(R.id.cancel);
        dialog.show();

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null callback is allowed, and the camera and photo rows then do nothing. The
                // dialog stays open after either choice because only the cancel row closes it.
                if (callback != null) {
                    callback.openCamera();
                }
            }
        });

        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.selectPhoto();
                }
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        return dialog;
    }

    public static void getUpdateDialog() {
    }

    public interface Callback {
        void openCamera();

        void selectPhoto();
    }
}
