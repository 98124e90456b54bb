/*
 * Dialog that shows one sticker file and reports delete and copy actions to the host activity
 * through PreviewListener. The path comes from the "sticker_file" argument set by newInstance.
 * Each action passes that path to the activity and then closes the dialog.
 */
package com.briralor.walocalstoragestickers;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

import java.io.File;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Objects;

public class StickerPreviewFragment extends DialogFragment {

    interface PreviewListener {
        void onDelete(String path);
        void onCopyTo(String path);
    }

    public static StickerPreviewFragment newInstance(String path) {
        StickerPreviewFragment dialog = new StickerPreviewFragment();
        Bundle args = new Bundle();
        args.putString("sticker_file", path);
        dialog.setArguments(args);
        dialog.setStyle(STYLE_NO_TITLE, R.style.RoundedCornersDialog);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String path = Objects.requireNonNull(requireArguments().getString("sticker_file"));
        ImageView image = view.findViewById(R.id.image);
        // With the disk cache off, the image is always decoded from the current file instead of a
        // cached copy stored for that path.
        Glide.with(requireContext())
                .load(Uri.fromFile(new File(path)))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(image);
        // Delete is offered only for files under the app's private files directory; stickers found
        // elsewhere can only be copied.
        view.findViewById(R.id.delete).setVisibility(
                path.startsWith(requireContext().getFilesDir().getAbsolutePath()) ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.delete).setOnClickListener(v -> {
            ((PreviewListener)requireActivity()).onDelete(path);
            dismiss();
        });
        view.findViewById(R.id.copy_to).setOnClickListener(v -> {
            ((PreviewListener)requireActivity()).onCopyTo(path);
            dismiss();
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_preview, container);
    }

}
