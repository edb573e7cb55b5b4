/*
 * Shows a welcome dialog with the signed-in user's real name, photo and an encouraging phrase,
 * either the one given or one picked at random from a fixed set. show builds and displays the
 * dialog first, then initView fills the inflated content and wires the dismiss button.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.StringUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.logic.Auth;

import java.util.Random;

public class WelcomeDialog {

    public static void show(Context context){
        show(context, null);
    }

    public static void show(Context context, String inspireWord){
        View view = LayoutInflater.from(context).inflate(R.layout.welcome_dialog_layout, null);

        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Dialog).create();
        Window window = alertDialog.getWindow();
        // A ColorDrawable with no color is transparent, so only the inflated layout's own
        // background is drawn.
        if (window != null)
            window.setBackgroundDrawable(new ColorDrawable());

        alertDialog.setView(view);
        alertDialog.show();

        initView(view, alertDialog, inspireWord);
    }

    private static void initView(View contentView, AlertDialog alertDialog, String inspireWord) {
        CircleImageView userHead = (CircleImageView) contentView.findViewById(R.id.welcome_dialog_user_head);
        TextView userName = (TextView) contentView.findViewById(R.id.welcome_dialog_user_name);
        TextView inspireWordTV = (TextView) contentView.findViewById(R.id.welcome_dialog_inspire_word_text);
        ImageButton dismissBtn = (ImageButton) contentView.findViewById(R.id.welcome_dialog_dismiss_btn);


        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog.isShowing()){
                    alertDialog.dismiss();
                }
            }
        });

        // A null or empty phrase falls back to a random one.
        if (StringUtils.isEmptyOrNull(inspireWord)){
            inspireWordTV.setText(getAnInspireWord());
        }else {
            inspireWordTV.setText(inspireWord);
        }

        userName.setText(Auth.getUserInfo().getRealname());
        BitmapUtilsUp.display(userHead, Auth.getUserInfo().getPhotoUrl(), R.drawable.me_default_head);
    }

    private static String getAnInspireWord(){
        String word = "真正的才智是刚毅的志向。| 只有努力攀登顶峰的人，\n" +
                "才能把顶峰踩在脚下。| 勤奋是学习的枝叶，当然很苦，智慧是学习的花朵，当然香郁。| 不求做的最好，但求做的更好。| 宝剑锋从磨砺出，\n" +
                "梅花香自苦寒来。";
        // split takes a regex, so the pipe is escaped; a bare "|" would match the empty string.
        // Pieces after the first keep the leading space that follows each separator.
        String[] words = word.split("\\|");

        Random random = new Random();

        // The text holds five phrases, so nextInt(5) picks an index from 0 to 4 with equal odds.
        return words[random.nextInt(words.length)];
    }
}
