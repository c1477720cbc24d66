// Stand-in for the social share SDK's share board, which no registry serves: a popup that lists
// its platforms by their shown word and hands the one clicked to its listener.
package com.umeng.socialize.shareboard;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.List;

public class ShareBoard extends PopupWindow {
    private ShareBoardlistener listener;

    /**
     * This stub ignores the config argument, while the SDK's board takes its styling and layout
     * from it; here every entry is plain centred black text on white.
     */
    public ShareBoard(Context context, List<SnsPlatform> platforms, ShareBoardConfig config) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (final SnsPlatform platform : platforms) {
            TextView item = new TextView(context);
            item.setText(platform.mShowWord);
            item.setTextColor(Color.BLACK);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, 32, 0, 32);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onclick(platform, platform.mPlatform);
                    }
                    dismiss();
                }
            });
            list.addView(item);
        }
        setContentView(list);
    }

    public void setShareBoardlistener(ShareBoardlistener listener) {
        this.listener = listener;
    }
}
