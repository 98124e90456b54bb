/*
 * Bottom sheet that lets the user choose which internal sticker pack receives a list of incoming
 * image URIs. The URIs travel in the fragment arguments. onActivityCreated adds a footer, starts
 * LoadPacksTask and wires the new-pack button. The task's result then decides whether to show the
 * pack list, reject a mix of animated and static images, or go straight to a new pack. Each choice
 * reaches the host activity through PackSelectListener, where a null directory means a new pack,
 * and the sheet then dismisses itself. Dismissing cancels any running task.
 */
package com.briralor.walocalstoragestickers;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import java.util.Objects;
import util.ScreenHelper;
import util.ToastHelper;

public class StickerPackSelectSheet extends BottomSheetDialogFragment {

    private LoadPacksTask loadTask;

    /**
     * Implemented by the host activity. dir is the chosen pack's directory, or null when the
     * stickers should go into a new pack.
     */
    interface PackSelectListener {
        void onPackSelected(@Nullable File dir, @NonNull ArrayList<Uri> stickerUris);
    }

    /**
     * Stores the URIs under "sticker_uris", the key read back in onActivityCreated and in each
     * row's click handler, so the list survives fragment recreation.
     */
    public static StickerPackSelectSheet newInstance(ArrayList<Uri> uris) {
        StickerPackSelectSheet dialog = new StickerPackSelectSheet();
        Bundle args = new Bundle();
        args.putParcelableArrayList("sticker_uris", uris);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The host activity must implement PackSelectListener. Another activity type fails with
     * ClassCastException, and a detached fragment fails the null check with NullPointerException.
     */
    private PackSelectListener getListener() {
        PackSelectListener listener = (PackSelectListener) getActivity();
        return Objects.requireNonNull(listener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only the layout manager and dividers are set here; LoadPacksTask sets the adapter once
        // the packs are known.
        RecyclerView list = view.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        list.setLayoutManager(layoutManager);
        list.addItemDecoration(new DividerItemDecoration(requireContext(), layoutManager.getOrientation()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The footer is added with bottom gravity to the dialog's own container, not to the
        // fragment's layout. The dialog exists here because a BottomSheetDialogFragment is shown
        // as a dialog.
        Dialog dialog = Objects.requireNonNull(getDialog());
        ViewGroup container = dialog.findViewById(R.id.container);
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.fragment_sticker_pack_select_footer,
                container, false);
        container.addView(footer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        ArrayList<Uri> stickerUris = Objects.requireNonNull(
                requireArguments().getParcelableArrayList("sticker_uris"));
        // The task is kept in a field so that onDismiss can cancel it.
        loadTask = new LoadPacksTask(stickerUris);
        loadTask.execute();

        footer.findViewById(R.id.add_to_new_sticker_pack).setOnClickListener(v -> {
            getListener().onPackSelected(null, stickerUris);
            dismiss();
        });

        ScreenHelper.setupView(footer);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_pack_select, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancelling with interruption lets StickerScanner's interrupt check stop a scan that is
        // still running. After cancel, AsyncTask skips onPostExecute, so a closed sheet is neither
        // dismissed again nor has its views touched.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    class LoadPacksTask extends AsyncTask<Void, Void, List<StickerPack>> {
        final ArrayList<Uri> uris;

        LoadPacksTask(@NonNull ArrayList<Uri> uris) {
            this.uris = uris;
        }

        @Override
        protected List<StickerPack> doInBackground(Void... voids) {
            // The first URI sets the reference animation status, so the list must hold at least
            // one URI. As soon as any URI differs, for example one animated and one static image,
            // the task returns null.
            boolean animated = StickerConverter.isAnimatedImage(getContext(), uris.get(0));
            for (Uri uri : uris) {
                if (animated != StickerConverter.isAnimatedImage(getContext(), uri)) {
                    return null;
                }
            }
            // Only packs in the app's own storage are offered, in the order set by
            // StickerScanner.sortPacks, and only those whose isAnimated matches the images.
            List<StickerPack> packs = StickerScanner.loadInternalPacks(getContext());
            List<StickerPack> matching = new ArrayList<>();
            for (StickerPack p : packs) {
                // A pack of the same kind is one whose isAnimated matches the stickers.
                if (animated == p.isAnimated(getContext())) {
                    matching.add(p);
                }
            }
            return matching;
        }

        @Override
        protected void onPostExecute(List<StickerPack> packs) {
            // A null result means the images mix animated and static, so the user is told and
            // nothing is added. An empty list means no compatible pack exists, so the listener
            // gets a null directory, just as if the new-pack button had been pressed.
            if (packs == null) {
                ToastHelper.showToast(getContext(), R.string.cannot_combine_animated_and_non_animated, Toast.LENGTH_LONG);
                dismiss();
            } else if (packs.isEmpty()) {
                getListener().onPackSelected(null, uris);
                dismiss();
            } else {
                // getView can be null if the view was destroyed before the task finished, and then
                // the result is dropped. The progress indicator is hidden only once the list has
                // an adapter.
                View view = getView();
                if (view != null) {
                    RecyclerView list = view.findViewById(R.id.list);
                    list.setAdapter(new PackListAdapter(packs));
                    View progress = view.findViewById(R.id.progress);
                    progress.setVisibility(View.GONE);
                }
            }
        }
    }

    private class PackListAdapter extends RecyclerView.Adapter<PackViewHolder> {
        private final List<StickerPack> packs;

        PackListAdapter(List<StickerPack> packs) {
            this.packs = packs;
        }

        @Override
        public PackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PackViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public void onBindViewHolder(PackViewHolder holder, int position) {
            holder.bind(packs.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return packs == null ? 0 : packs.size();
        }
    }

    private class PackViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView info;
        final LinearLayout icons;

        PackViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.fragment_sticker_pack_select_item, parent, false));

            title = itemView.findViewById(R.id.title);
            info = itemView.findViewById(R.id.info);
            icons = itemView.findViewById(R.id.icons);

            // Six preview image views are built once per holder and reused across binds.
            for (int i = 0; i < 6; i++) {
                ImageView image = new ImageView(icons.getContext());
                int size = image.getResources().getDimensionPixelSize(R.dimen.sticker_item_in_pack_list_small);
                int padding = image.getResources().getDimensionPixelSize(R.dimen.sticker_item_padding_in_pack_list);
                image.setPadding(padding, padding, padding, padding);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                icons.addView(image, new LinearLayout.LayoutParams(size, size));
            }
        }

        public void bind(StickerPack pack) {
            title.setText(pack.getDisplayName(requireContext()));
            // The count both selects the plural form and fills the format argument, so 1 gives the
            // singular string.
            info.setText(info.getResources().getQuantityString(R.plurals.stickers_count, pack.getStickerCount(), pack.getStickerCount()));

            for (int i = 0; i < icons.getChildCount(); i++) {
                ImageView image = (ImageView) icons.getChildAt(i);
                // For a pack with 3 stickers, slots 0 to 2 load the first three sticker files and
                // slots 3 to 5 are hidden. Hiding matters because a recycled holder may still show
                // a previous pack's images.
                if (i < pack.getStickerCount()) {
                    image.setVisibility(View.VISIBLE);
                    Glide.with(image.getContext()).load(Uri.fromFile(new File(pack.getStickerPath(i)))).into(image);
                } else {
                    image.setVisibility(View.GONE);
                }
            }

            itemView.setOnClickListener(v -> {
                // The URIs are read again from the arguments at click time, so the callback gets
                // the list the sheet was created with.
                ArrayList<Uri> stickerUris = Objects.requireNonNull(
                        requireArguments().getParcelableArrayList("sticker_uris"));
                getListener().onPackSelected(pack.directory, stickerUris);
                dismiss();
            });
        }
    }
}
