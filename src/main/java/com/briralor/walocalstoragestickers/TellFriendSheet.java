/*
 * Bottom sheet with one button that shares a recommendation text and the app's store listing, then
 * closes. The share intent targets the standard app's package when WhatsAppStatus reports it
 * installed, and otherwise the business variant. If neither is installed, only a toast asks the
 * user to install one.
 */
package com.briralor.walocalstoragestickers;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import util.ToastHelper;

public class TellFriendSheet extends BottomSheetDialogFragment {

    public static TellFriendSheet newInstance() {
        return  new TellFriendSheet();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tell_friend, container, false);
        view.findViewById(R.id.tell_friend).setOnClickListener(v -> {
            shareApp();
            dismiss();
        });
        return view;
    }

    private void shareApp() {
        // setPackage makes the intent explicit, so no chooser appears and the text opens directly
        // in the selected app. The standard app wins when both are installed.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String shareTxt = getString(R.string.tell_friend_text) +
                "\nhttps://play.google.com/store/apps/details?id=com.briralor.walocalstoragestickers";
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareTxt);

        boolean noWaInstalled;
        boolean waAvailable = WhatsAppStatus.isWhatsAppInstalled(requireContext());
        if (waAvailable) {
            shareIntent.setPackage("com.whatsapp");
            noWaInstalled = false;
        } else {
            boolean b4bAvailable = WhatsAppStatus.isWhatsAppBusinessInstalled(requireContext());
            if (b4bAvailable) {
                shareIntent.setPackage("com.whatsapp.w4b");
                noWaInstalled = false;
            } else {
                noWaInstalled = true;
            }
        }
        // When no package was chosen, the intent is never started, so no other app receives the
        // share.
        if (noWaInstalled) {
            ToastHelper.showToastText(requireContext(), getString(R.string.need_install_whatsapp), Toast.LENGTH_LONG);
        } else {
            startActivity(shareIntent);
        }
    }
}
