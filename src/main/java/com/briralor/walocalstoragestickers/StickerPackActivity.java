/*
 * Shows one sticker pack kept in a folder as a grid of images, and offers adding it to WhatsApp,
 * sharing it as an archive, editing, deleting the whole pack, and deleting or copying single
 * stickers. File work runs in AsyncTask subclasses: the background step builds a StickerPack or
 * touches files, and the post-execute step updates the views on the main thread. The loaded pack
 * lives in the adapter's stickerPack field. The add-to-WhatsApp action and sticker deletion read
 * that field, so they do nothing until a load has finished. Results of launched activities come
 * back through onActivityResult, keyed by request codes, and a finished edit triggers a fresh
 * load.
 */
package com.briralor.walocalstoragestickers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import java.util.Objects;
import util.ScreenHelper;
import util.ToastHelper;

public class StickerPackActivity extends AppCompatActivity implements ConfirmDialogFragment.OnConfirmListener, StickerPreviewFragment.PreviewListener, StickerPackSelectSheet.PackSelectListener {
    /**
     * Request codes let onActivityResult tell apart the three activities this screen starts for a
     * result; they must stay distinct.
     */
    private static final int ADD_TO_WHATS_APP_REQUEST_CODE = 1;
    private static final int UPDATE_PACK_REQUEST_CODE = 2;
    private static final int SHARE_PACK_REQUEST_CODE = 3;
    /**
     * Fragment tags under which the dialogs and sheets are added to the support fragment manager.
     */
    private static final String CONFIRMATION_FRAGMENT_TAG = "confirmation_dialog";
    private static final String PREVIEW_FRAGMENT_TAG = "sticker_preview";
    private static final String STICKER_IMPORT_DIALOG_TAG = "sticker_import_dialog";

    /**
     * Absolute path of the pack folder, taken from the "folder" intent extra; every task and the
     * editor work on this path.
     */
    private String packFolderPath;
    private View progressView;
    private View limitInfoView;
    private View animatedInfoView;
    private View addButton;
    private StickerAdapter adapter;
    /**
     * The load currently running, if any; kept so that a newer load or onStop can cancel it,
     * because a cancelled AsyncTask skips onPostExecute and so cannot overwrite the views with a
     * stale pack.
     */
    private LoadPackTask loadTask;

    /**
     * True when the pack folder lies under this app's private files directory; only such packs may
     * be edited, deleted or given an add tile.
     */
    private boolean inAppFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack);
        setSupportActionBar(findViewById(R.id.toolbar));
        ScreenHelper.setupWindow(this);
        RecyclerView recyclerView = findViewById(android.R.id.list);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        // On every layout pass, the value passed is how many whole grid cells fit across the list.
        // For example, 1080 px width minus 24 + 24 px padding gives 1032, and with a 240 px cell
        // size integer division gives 4.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(() -> layoutManager.setSpanCount((recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight()) / recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_item_grid_size)));
        recyclerView.setAdapter(adapter = new StickerAdapter());
        limitInfoView = findViewById(R.id.limit_info);
        animatedInfoView = findViewById(R.id.animated_info);
        addButton = findViewById(R.id.add);
        // Stays disabled until LoadPackTask has produced a pack, so the add action cannot run
        // against a null pack.
        addButton.setEnabled(false);
        addButton.setOnClickListener(view -> {
            enableInWhatsApp();
        });
        progressView = findViewById(R.id.progress);
        packFolderPath = Objects.requireNonNull(getIntent().getStringExtra("folder"));
        // A plain string prefix test on the absolute paths decides whether the pack is app-owned.
        inAppFiles = packFolderPath.startsWith(getFilesDir().getAbsolutePath());
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves exactly like back, returning to whatever screen started this one.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit:
                openEditor();
                return true;
            case R.id.share:
                sharePack();
                return true;
            case R.id.delete:
                // The string resource id doubles as the action code that onConfirm later checks,
                // so both places must use the same id.
                ConfirmDialogFragment.newInstance(R.string.delete_sticker_pack_confirmation, "").show(getSupportFragmentManager(), CONFIRMATION_FRAGMENT_TAG);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Edit and delete are hidden for packs outside the app's own files, which this screen
        // treats as read-only.
        menu.findItem(R.id.edit).setVisible(inAppFiles);
        menu.findItem(R.id.delete).setVisible(inAppFiles);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The pack is reloaded each time the screen becomes visible, so changes made elsewhere
        // while it was stopped show up; any earlier load is cancelled first.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadPackTask(new File(packFolderPath));
        // The thread pool executor lets this load run alongside other AsyncTasks instead of
        // waiting behind them in the default serial queue.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ADD_TO_WHATS_APP_REQUEST_CODE:
                // Once WhatsApp has accepted the pack, this screen closes; a cancellation that
                // carries a validation_error extra is only logged.
                if (resultCode == RESULT_OK) {
                    finish();
                } else if (resultCode == RESULT_CANCELED && data != null) {
                    String errorMessage = data.getStringExtra("validation_error");
                    if (errorMessage != null) {
                        Logger.logError("Validation failed:" + errorMessage);
                    }
                }
                break;
            case UPDATE_PACK_REQUEST_CODE:
                // Coming back from the editor, for any result, the pack is reloaded, since its
                // files may have changed.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new LoadPackTask(new File(packFolderPath));
                loadTask.execute();
                break;
            case SHARE_PACK_REQUEST_CODE:
                // The tell-a-friend sheet is shown after any return from the share activity,
                // whatever the result code.
                TellFriendSheet.newInstance().show(getSupportFragmentManager(), "tell_friend");
                break;
        }
    }

    private void enableInWhatsApp() {
        // Nothing to offer before the first load has finished.
        if (adapter.stickerPack == null) {
            return;
        }
        Intent intent = new Intent();
        // The pack is named by id, provider authority and display name, so the receiving app can
        // read the stickers through this app's content provider instead of receiving the files.
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", adapter.stickerPack.getIdentifier(this));
        intent.putExtra("sticker_pack_authority", StickerProvider.AUTHORITY);
        intent.putExtra("sticker_pack_name", adapter.stickerPack.getDisplayName(this));
        try {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.add_to_whatsapp)), ADD_TO_WHATS_APP_REQUEST_CODE);
        } catch (android.content.ActivityNotFoundException e) {
            // Reached when no installed app handles the chooser's intent.
            ToastHelper.showToast(this, R.string.need_install_whatsapp, Toast.LENGTH_LONG);
        }
    }

    private void openEditor() {
        final Intent intent = new Intent(this, EditStickerPackActivity.class);
        intent.putExtra("folder", packFolderPath);
        startActivityForResult(intent, UPDATE_PACK_REQUEST_CODE);
    }

    private void sharePack() {
        // The archive is only built when some WhatsApp variant is installed; SharePackTask later
        // picks which one.
        if (WhatsAppStatus.isAnyInstalled(this)) {
            new SharePackTask(new File(packFolderPath)).execute();
        } else {
            ToastHelper.showToastText(getApplicationContext(), getString(R.string.need_install_whatsapp), Toast.LENGTH_LONG);
        }
    }

    private void showPreview(String stickerFile) {
        StickerPreviewFragment.newInstance(stickerFile).show(getSupportFragmentManager(), PREVIEW_FRAGMENT_TAG);
    }

    @Override
    public void onConfirm(int action, String data) {
        // Only the pack-deletion confirmation is acted on; other action codes are ignored.
        if (action == R.string.delete_sticker_pack_confirmation) {
            new DeletePackTask(new File(packFolderPath)).execute();
        }
    }

    @Override
    public void onDelete(String filePath) {
        // The pack snapshot is needed for its sticker count, so nothing happens before a load.
        if (adapter.stickerPack == null) {
            return;
        }
        File file = new File(filePath);
        if (!file.delete()) {
            Logger.logError("cannot delete " + file);
            ToastHelper.showToast(this, R.string.error_deleting_stickers, Toast.LENGTH_LONG);
            return;
        }
        ToastHelper.showToast(this, R.string.sticker_deleted, Toast.LENGTH_SHORT);
        // The count comes from the snapshot taken before this deletion, so 1 means the pack has
        // just become empty. The folder is then removed, which File.delete can only do for an
        // empty directory, and the screen closes.
        if (adapter.stickerPack.getStickerCount() == 1) {
            if (!new File(packFolderPath).delete()) {
                Logger.logError("cannot delete " + packFolderPath);
            }
            finish();
        } else {
            // The subtitle is set from the loaded snapshot, then a fresh load replaces that
            // snapshot with the folder's current contents.
            adapter.notifyDataSetChanged();
            Objects.requireNonNull(getSupportActionBar()).setSubtitle(getResources().getQuantityString(R.plurals.stickers_count, adapter.stickerPack.getStickerCount(), adapter.stickerPack.getStickerCount()));
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new LoadPackTask(new File(packFolderPath));
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onCopyTo(String filePath) {
        // The sheet takes a mutable ArrayList of URIs, so the single file is wrapped in one.
        StickerPackSelectSheet.newInstance(new ArrayList<>(Collections.singletonList(Uri.fromFile(new File(filePath))))).show(getSupportFragmentManager(), STICKER_IMPORT_DIALOG_TAG);
    }

    @Override
    public void onPackSelected(File folder, ArrayList<Uri> uris) {
        // A null folder means no existing pack was chosen, so the editor opens with the URIs to
        // add; otherwise they are copied straight into the chosen folder.
        if (folder == null) {
            Intent intent = new Intent(this, EditStickerPackActivity.class);
            intent.putExtra("add_uris", uris);
            startActivity(intent);
        } else {
            new ImportStickersTask(folder, uris).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Holds one grid cell and applies the same padding on all four sides of every cell.
     */
    static class StickerViewHolder extends RecyclerView.ViewHolder {
        StickerViewHolder(View itemView) {
            super(itemView);
            int stickerPadding = itemView.getResources().getDimensionPixelSize(R.dimen.sticker_item_padding);
            itemView.setPadding(stickerPadding, stickerPadding, stickerPadding, stickerPadding);
        }
    }

    /**
     * Lays out real stickers, then placeholder cells up to a minimum of three, then an optional
     * add tile. With 2 stickers in an app-owned pack, positions 0 and 1 are stickers, 2 is the
     * placeholder and 3 is the add tile, giving a count of 4.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerViewHolder> {
        StickerPack stickerPack;

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 is a square image cell for a sticker or placeholder; type 1 is the add
            // tile, whose click opens the editor.
            if (viewType == 0) {
                View view = new SquareImageView(parent.getContext());
                return new StickerViewHolder(view);
            }
            Context context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.add_sticker_item, parent, false);
            view.setOnClickListener((v) -> {
                openEditor();
            });
            return new StickerViewHolder(view);
        }

        @Override
        public int getItemCount() {
            if (stickerPack == null) {
                return 0;
            }
            // The add tile is appended only for app-owned packs with fewer than 30 stickers; with
            // 35 stickers the count is simply 35.
            return visibleCount() + (inAppFiles && stickerPack.getStickerCount() < 30 ? 1 : 0);
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, int position) {
            bindSticker(holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            // Mirrors the condition in getItemCount, so the single extra position past the visible
            // cells is the add tile.
            if (inAppFiles && position >= visibleCount() && stickerPack.getStickerCount() < 30) {
                return 1;
            }
            return 0;
        }

        public void bindSticker(StickerViewHolder holder, int position) {
            // The add tile has nothing to bind.
            if (position >= visibleCount()) {
                return;
            }
            // Positions between the real sticker count and the minimum of three load a bundled
            // placeholder image from the app assets.
            Uri stickerUri = position < stickerPack.getStickerCount() ? Uri.fromFile(new File(stickerPack.getStickerPath(position))) : Uri.parse("file:///android_asset/sticker_placeholder.webp");
            com.bumptech.glide.Glide.with(getBaseContext()).load(stickerUri).into((ImageView) holder.itemView);
            holder.itemView.setOnClickListener(view -> {
                // Clicks on placeholder cells are ignored; only real stickers open a preview.
                if (position < stickerPack.getStickerCount()) {
                    showPreview(stickerPack.stickerFiles[position].getAbsolutePath());
                }
            });
        }

        /**
         * Replaces the shown pack and redraws every cell, since the count and the view types may
         * all change.
         */
        void setPack(final StickerPack pack) {
            this.stickerPack = pack;
            notifyDataSetChanged();
        }

        private int visibleCount() {
            if (stickerPack == null) {
                return 0;
            }
            // At least three cells are always shown, even for a pack with zero, one or two
            // stickers.
            return Math.max(stickerPack.getStickerCount(), 3);
        }
    }

    class LoadPackTask extends AsyncTask<Void, Void, StickerPack> {
        final File folder;
        /**
         * Written in the background step and read in onPackLoaded, to show the notice about
         * a pack that mixes animated and still stickers.
         */
        boolean mixedAnimation;

        LoadPackTask(final File folder) {
            this.folder = folder;
        }

        protected StickerPack loadPack(Void... params) {
            Context context = getApplicationContext();
            StickerPack pack = new StickerPack(folder);
            mixedAnimation = pack.hasMixedAnimationState(context);
            // Records whether WhatsApp already reports this pack as added; onPackLoaded hides the
            // add button when it does.
            pack.addedToWhatsApp = WhatsAppStatus.isPackAdded(context, pack.getIdentifier(context));
            return pack;
        }

        protected void onPackLoaded(final StickerPack pack) {
            adapter.setPack(pack);
            progressView.setVisibility(View.GONE);
            addButton.setEnabled(true);
            addButton.setVisibility(pack.addedToWhatsApp ? View.GONE : View.VISIBLE);
            // The limit notice depends on the item count, which exceeds 30 only when the pack
            // holds more than 30 stickers, because then no add tile is counted. Exactly 30
            // stickers give a count of 30 and no notice.
            limitInfoView.setVisibility(adapter.getItemCount() > 30 ? View.VISIBLE : View.GONE);
            animatedInfoView.setVisibility(mixedAnimation ? View.VISIBLE : View.GONE);
            // The footer is shown only if at least one of its three parts is visible, and list
            // scrolling is switched to the opposite of that.
            boolean footerVisible = addButton.getVisibility() == View.VISIBLE ||
                    limitInfoView.getVisibility() == View.VISIBLE || animatedInfoView.getVisibility() == View.VISIBLE;
            findViewById(R.id.footer).setVisibility(footerVisible ? View.VISIBLE : View.GONE);
            ScreenHelper.setScrollingEnabled(findViewById(android.R.id.list),
                    !footerVisible);
            androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(pack.getDisplayName(getBaseContext()));
                // The subtitle shows the sticker count through a plural resource, so the wording
                // matches the number.
                actionBar.setSubtitle(getResources().getQuantityString(R.plurals.stickers_count, pack.getStickerCount(), pack.getStickerCount()));
            }
        }

        @Override
        protected StickerPack doInBackground(Void... params) {
            return loadPack(params);
        }

        @Override
        protected void onPostExecute(StickerPack result) {
            onPackLoaded(result);
        }
    }

    class SharePackTask extends AsyncTask<Void, Void, StickerPack> {
        final File folder;

        SharePackTask(final File folder) {
            this.folder = folder;
        }

        /**
         * Returns the pack when the archive was written, or null when the pack is empty or zipping
         * fails, which onArchiveReady reports as a failure.
         */
        protected StickerPack buildArchive(Void... params) {
            StickerPack stickerPack = new StickerPack(folder);
            if (stickerPack.isEmpty()) {
                return null;
            }
            // One fixed archive file in the app's files directory is reused, so each share
            // overwrites the previous archive.
            File archiveFile = new File(getFilesDir(), "stickers.zip");
            List<File> toArchive = new ArrayList<>();
            int i = 0;
            for (File stickerFile : stickerPack.stickerFiles) {
                toArchive.add(stickerFile);
                // Only the first 30 sticker files go into the archive; the pre-increment stops the
                // loop after the 30th is added.
                if (++i >= 30) {
                    break;
                }
            }
            // The pack's optional stickers.info file travels with the stickers when it exists.
            File infoFile = new File(folder, "stickers.info");
            if (infoFile.exists()) {
                toArchive.add(infoFile);
            }
            try {
                FileUtils.zip(toArchive, archiveFile);
                return stickerPack;
            } catch (IOException e) {
                return null;
            }
        }

        protected void onArchiveReady(StickerPack stickerPack) {
            if (stickerPack == null) {
                ToastHelper.showToastText(getApplicationContext(), getString(R.string.failed_share_sticker_pack), Toast.LENGTH_LONG);
            } else {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("application/vnd.com.briralor.wa-stickers-archive");
                // The archive is offered through a content URI from StickerProvider keyed by pack
                // name, not as a file path.
                shareIntent.putExtra(Intent.EXTRA_STREAM, StickerProvider.getShareUri(stickerPack.getPackName(getBaseContext())));
                // The regular WhatsApp app is preferred over WhatsApp Business. If neither is
                // found by now, the archive just built is removed and a message is shown instead.
                if (WhatsAppStatus.isWhatsAppInstalled(getBaseContext())) {
                    shareIntent.setPackage("com.whatsapp");
                } else if (WhatsAppStatus.isWhatsAppBusinessInstalled(getBaseContext())) {
                    shareIntent.setPackage("com.whatsapp.w4b");
                } else {
                    File archiveFile = new File(getFilesDir(), "stickers.zip");
                    //noinspection ResultOfMethodCallIgnored
                    archiveFile.delete();
                    ToastHelper.showToastText(getApplicationContext(), getString(R.string.need_install_whatsapp), Toast.LENGTH_LONG);
                    return;
                }
                startActivityForResult(shareIntent, SHARE_PACK_REQUEST_CODE);
            }
        }

        @Override
        protected StickerPack doInBackground(Void... params) {
            return buildArchive(params);
        }

        @Override
        protected void onPostExecute(StickerPack result) {
            onArchiveReady(result);
        }
    }

    class DeletePackTask extends AsyncTask<Void, Void, Boolean> {
        final File folder;

        DeletePackTask(final File folder) {
            this.folder = folder;
        }

        protected Boolean deletePack(Void... params) {
            // Deletes the folder and everything inside it, returning whether that succeeded.
            return FileUtils.deleteRecursively(folder);
        }

        protected void onDeleteFinished(Boolean success) {
            // After a successful deletion the screen closes, since its pack no longer exists.
            if (success) {
                finish();
            } else {
                ToastHelper.showToastText(getApplicationContext(), getString(R.string.error_deleting_stickers), Toast.LENGTH_LONG);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return deletePack(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onDeleteFinished(result);
        }
    }

    class ImportStickersTask extends AsyncTask<Void, Void, Boolean> {
        final File folder;
        final ArrayList<Uri> uris;

        ImportStickersTask(File folder, ArrayList<Uri> uris) {
            this.folder = folder;
            this.uris = uris;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Each URI is copied under a fresh random name ending in .png, so repeated imports
            // never overwrite each other. A URI whose stream opens as null is skipped silently.
            for (Uri uri : uris) {
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                try {
                    inputStream = getContentResolver().openInputStream(uri);
                    if (inputStream != null) {
                        File destFile = new File(folder, UUID.randomUUID().toString() + ".png");
                        outputStream = new FileOutputStream(destFile);
                        FileUtils.copy(inputStream, outputStream);
                    }
                } catch (IOException e) {
                    // The first I/O error ends the whole import; files already copied stay in the
                    // folder.
                    return false;
                } finally {
                    // Both streams are closed on every path, including the early return above.
                    FileUtils.closeQuietly(inputStream);
                    FileUtils.closeQuietly(outputStream);
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Only a message is shown; this screen's own grid is not reloaded here.
            if (Boolean.TRUE.equals(result)) {
                ToastHelper.showToast(getApplicationContext(), R.string.sticker_pack_updated, Toast.LENGTH_SHORT);
            } else {
                ToastHelper.showToast(getApplicationContext(), R.string.failed_update_sticker_pack, Toast.LENGTH_LONG);
            }
        }
    }
}
