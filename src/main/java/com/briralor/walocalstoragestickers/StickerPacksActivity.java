/*
 * Lists the sticker packs found on the device, lets the user open, create or import packs, and
 * hands a pack to WhatsApp through its enable-sticker-pack intent. onStart reads the WhatsApp
 * install status into installStatus and starts a LoadPacksTask. That task's batches are merged
 * into PacksAdapter as they arrive, and its final list then replaces them; onStop cancels it. A
 * VIEW intent is unzipped into app storage by ImportPackTask. SEND intents go through
 * StickerPackSelectSheet, which calls onPackSelected to open the editor with the shared URIs.
 */
package com.briralor.walocalstoragestickers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Browser;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.PermissionDialog;
import util.ScreenHelper;
import util.ToastHelper;

public class StickerPacksActivity extends AppCompatActivity implements StickerPackSelectSheet.PackSelectListener {
    /**
     * The running pack scan, or null when none is running; restartPackLoad, onStop and
     * onPostExecute keep it in step.
     */
    private LoadPacksTask loadTask;
    private PacksAdapter packsAdapter;
    private View progressView;
    private View emptyView;
    private TextView emptyText;
    private TextView versionInfo;
    /**
     * Set in onStart from WhatsAppStatus and read later by onPostExecute and PackViewHolder.bind,
     * so both follow the status from the latest start.
     */
    private int installStatus;

    /**
     * Sends the pack's identifier, the provider authority and the display name, which are the
     * extras the enable-sticker-pack action reads. The intent goes through a chooser, and a
     * missing handler turns into a toast telling the user to install WhatsApp.
     */
    private void sendToWhatsApp(StickerPack pack) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", pack.getIdentifier(this));
        intent.putExtra("sticker_pack_authority", StickerProvider.AUTHORITY);
        intent.putExtra("sticker_pack_name", pack.getDisplayName(this));
        try {
            // request code 1: result is handled in onActivityResult
            startActivityForResult(Intent.createChooser(intent, getString(R.string.add_to_whatsapp)), 1);
        } catch (ActivityNotFoundException e) {
            ToastHelper.showToast(this, R.string.need_install_whatsapp, Toast.LENGTH_LONG);
        }
    }


    private void openClipartSearch() {
        // The application-id extra lets the browser reuse one window for this app, and the new-tab
        // extra asks it to open the search in a fresh tab.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.google.com/search?tbs=itp%3Aclipart%2Csur%3Afc%2Cic%3Atrans&tbm=isch&sa=1&q=funny&oq=funny"));
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
        intent.putExtra(Browser.EXTRA_CREATE_NEW_TAB, true);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Logger.logErrorWithException("start internet", ex);
            ToastHelper.showToast(getApplicationContext(), R.string.activity_not_found, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Cancels any scan still in flight before starting a new one, so two tasks never feed batches
     * into the same adapter.
     */
    private void restartPackLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadPacksTask();
        loadTask.execute();
    }

    private void requestStoragePermission() {
        final String permission = PermissionDialog.PERMISSION;
        // When the system says a rationale should be shown, the explanation dialog is shown
        // instead of the system prompt.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            PermissionDialog dialogFragment = new PermissionDialog();
            dialogFragment.show(getSupportFragmentManager(), "permissions_dialog");
        } else {
            // The request code is matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{permission}, PermissionDialog.REQUEST_CODE);
        }
    }

    private void startPackDetail(StickerPack pack) {
        Intent intent = new Intent(StickerPacksActivity.this, StickerPackActivity.class);
        // The detail screen receives the pack only as the absolute path of its folder under the
        // "folder" key.
        intent.putExtra("folder", pack.directory.getAbsolutePath());
        startActivity(intent);
    }

    /**
     * Scans for packs off the main thread, publishing each batch the scanner reports and returning
     * the full list at the end.
     */
    class LoadPacksTask extends AsyncTask<Void, List<StickerPack>, List<StickerPack>> {
        @Override
        protected List<StickerPack> doInBackground(Void... voids) {
            return StickerScanner.loadAllPacks(getApplicationContext(),
                    list -> {
                        // Only packs that already have a stored identifier get their
                        // WhatsApp-added flag refreshed and their version saved; the others are
                        // published as scanned.
                        for (StickerPack pack : list) {
                            if (pack.getStoredIdentifier(getApplicationContext()) != null) {
                                pack.addedToWhatsApp = WhatsAppStatus.isPackAdded(getApplicationContext(), pack.getIdentifier(getApplicationContext()));
                                pack.saveVersion(getApplicationContext());
                            }
                        }
                        // Each batch reaches onProgressUpdate on the main thread, so rows appear
                        // before the whole scan has finished.
                        publishProgress(list);
                    });
        }

        @Override
        protected void onPostExecute(List<StickerPack> packs) {
            // Clearing the field marks that no scan is running, so a later restart has nothing to
            // cancel.
            loadTask = null;
            progressView.setVisibility(View.GONE);
            // The final list replaces whatever the progress batches built up, and this also sets
            // the adapter's loaded flag that switches the footer from its spinner to the search
            // link.
            packsAdapter.setPacks(packs);
            invalidateOptionsMenu();
            // The empty hint is only considered when installStatus is 0. Example: one pack holding
            // 2 stickers gives a count below 3 and shows only the too-few text, while no packs at
            // all adds the no-image-files line above it.
            if (installStatus == 0) {
                if (StickerScanner.countStickers(packsAdapter.packs) < 3) {
                    emptyView.setVisibility(View.VISIBLE);
                    String text = packsAdapter.packs.size() == 0 ?
                            getString(R.string.no_image_files) + "\n\n" + getString(R.string.too_few_image_files) :
                            getString(R.string.too_few_image_files);
                    emptyText.setText(text);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onProgressUpdate(List<StickerPack>... values) {
            // publishProgress may deliver several lists in one call, so they are flattened before
            // a single merge.
            List<StickerPack> allPacks = new ArrayList<>();
            for (List<StickerPack> list: values) {
                allPacks.addAll(list);
            }
            packsAdapter.addPacks(allPacks);
            progressView.setVisibility(View.GONE);
            invalidateOptionsMenu();
        }
    }

    /**
     * VIEW intents import a zipped pack from the data URI. SEND and SEND_MULTIPLE wrap the shared
     * stream URIs in a list for the pack picker; intents with no URI, or an empty list, are
     * ignored.
     */
    void handleIntent(Intent intent) {
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();
            if (data != null) {
                new ImportPackTask(getApplicationContext(), data).execute();
            }
        } else if (Intent.ACTION_SEND.equals(intent.getAction())) {
            Uri data = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (data != null) {
                // The picker needs an ArrayList, so the single URI is copied into a new mutable
                // one.
                StickerPackSelectSheet.newInstance(new ArrayList<>(Collections.singletonList(data)))
                        .show(getSupportFragmentManager(), "sticker_import_dialog");
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            ArrayList<Uri> data = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (data != null && !data.isEmpty()) {
                StickerPackSelectSheet.newInstance(data).show(getSupportFragmentManager(), "sticker_import_dialog");
            }
        }
    }

    @Override
    public void onPackSelected(File folder, ArrayList<Uri> uris) {
        Intent intent =  new Intent(this, EditStickerPackActivity.class);
        if (folder != null) {
            intent.putExtra("folder", folder.getAbsolutePath());
        }
        intent.putExtra("add_uris", uris);
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the WhatsApp chooser, is handled here. A cancel that carries data
        // is a validation failure and is only logged; any other result triggers a rescan so the
        // added marks update.
        if (requestCode == 1) {
            if(resultCode == RESULT_CANCELED && data != null){
                String validationError = data.getStringExtra("validation_error");
                if (validationError != null) {
                    Logger.logError("Validation failed:" + validationError);
                }
            } else {
                restartPackLoad();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sticker_pack_list);
        final StickerPacksActivity activity = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ScreenHelper.setupWindow(this);

        RecyclerView recyclerView = findViewById(android.R.id.list);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Draws dividers between items, but not after the last one
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                linearLayoutManager.getOrientation()) {
            // Reused on every draw to avoid allocating a Rect per child per frame.
            private final Rect bounds = new Rect();

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                Drawable divider = getDrawable();

                if (divider == null) {
                    return;
                }

                // The save and restore pair undoes the padding clip, so later drawing on the same
                // canvas is not clipped.
                c.save();
                int left;
                int right;

                // When the list clips to its padding, dividers are inset and clipped to the padded
                // area; otherwise they span the full width.
                if (parent.getClipToPadding()) {
                    left = parent.getPaddingLeft();
                    right = parent.getWidth() - parent.getPaddingRight();
                    c.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
                } else {
                    left = 0;
                    right = parent.getWidth();
                }

                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount - 1; i++) {
                    final View child = parent.getChildAt(i);
                    parent.getDecoratedBoundsWithMargins(child, bounds);
                    // Adding the child's translation keeps the divider attached to a row while it
                    // is being animated.
                    final int bottom = bounds.bottom + Math.round(child.getTranslationY());
                    // The divider sits inside the bottom of each row's decorated bounds, ending at
                    // that bottom edge and rising by the drawable's height.
                    final int top = bottom - divider.getIntrinsicHeight();
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
                c.restore();
            }
        });

        packsAdapter = new PacksAdapter();
        // Stable ids come from getItemId, so RecyclerView can keep row views across the
        // notifyDataSetChanged calls the adapter makes.
        packsAdapter.setHasStableIds(true);
        recyclerView.setAdapter(packsAdapter);

        progressView = findViewById(R.id.progress);
        emptyView = findViewById(android.R.id.empty);
        emptyText = findViewById(R.id.empty_text);

        findViewById(R.id.search).setOnClickListener(v -> openClipartSearch());

        // The scan started in onStart still runs without the permission; once it is granted,
        // onRequestPermissionsResult starts a fresh scan.
        if (ContextCompat.checkSelfPermission(this, PermissionDialog.PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        }

        versionInfo = findViewById(R.id.version_info);
        // The version banner links to the WhatsApp store page, and a missing browser is reported
        // with a toast.
        versionInfo.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp"));
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
            intent.putExtra(Browser.EXTRA_CREATE_NEW_TAB, true);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ignore) {
                ToastHelper.showToast(activity.getApplicationContext(), R.string.activity_not_found, Toast.LENGTH_SHORT);
            }
        });

        View add = findViewById(R.id.add);
        ScreenHelper.setupView(add);
        add.setOnClickListener(v -> {
            Intent intent = new Intent(activity.getBaseContext(), EditStickerPackActivity.class);
            // Request code 2 is not matched in onActivityResult; the list is refreshed instead by
            // the rescan that onStart starts when the user comes back.
            activity.startActivityForResult(intent, 2);
        });

        // The launch intent is handled only on a first creation that was not started from the
        // recents list. This keeps a rotation, or a relaunch from history, from importing or
        // sharing the same data again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            if (bundle == null) {
                handleIntent(getIntent());
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity may receive a new import or share while already open, and it is handled the
        // same way as the launch intent.
        handleIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionDialog.REQUEST_CODE) {
            // The grant counts only when exactly one result comes back and it is granted; any
            // other answer shows the permission message dialog. A grant then restarts the scan so
            // packs in storage appear.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new LoadPacksTask();
                loadTask.execute();
            } else {
                MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(R.string.request_permission, true);
                dialogFragment.show(getSupportFragmentManager(), "error_dialog");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-read on each start, since WhatsApp may have been installed or updated while the app
        // was in the background. Status 0 hides the banner, while 1 and 2 show it with HTML text
        // from the old_version and not_installed resources. Any other value leaves the banner as
        // it was.
        installStatus = WhatsAppStatus.getStatus(this);
        switch (installStatus) {
            case 0:
                versionInfo.setVisibility(View.GONE);
                break;
            case 2:
                versionInfo.setText(Html.fromHtml(getString(R.string.not_installed)));
                versionInfo.setVisibility(View.VISIBLE);
                break;
            case 1:
                versionInfo.setText(Html.fromHtml(getString(R.string.old_version)));
                versionInfo.setVisibility(View.VISIBLE);
        }

        // Every start rescans, so packs edited or added elsewhere show up on return.
        restartPackLoad();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling in onStop keeps a scan from updating views while the activity is not visible.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Unzips one pack from a content URI into a new numbered folder under the app's Stickers
     * directory and reports the result on the main thread.
     */
    class ImportPackTask extends AsyncTask<Void, Void, StickerPack> {
        final Context context;
        final Uri uri;
        /**
         * Written in the background and read in onPostExecute to pick the duplicate toast over the
         * generic failure toast.
         */
        boolean duplicateFound;

        ImportPackTask(Context context, Uri uri) {
            this.context = context;
            this.uri = uri;
        }

        @Override
        protected StickerPack doInBackground(Void... voids) {
            File stickerFolder = new File(context.getFilesDir(), "Stickers");
            stickerFolder.mkdirs();
            // The folder name comes from the stored pack counter. It is saved as index + 1 only
            // after a successful import, so a failed import lets the next one reuse the same
            // number.
            int index = StickerScanner.nextPackIndex(getBaseContext());
            File packFolder = new File(stickerFolder, Integer.toString(index));
            packFolder.mkdirs();
            InputStream is = null;
            try {
                is = context.getContentResolver().openInputStream(uri);
                FileUtils.unzip(is, packFolder);
            } catch (IOException|SecurityException ex) {
                FileUtils.closeQuietly(is);
                FileUtils.deleteRecursively(packFolder);
                return null;
            }
            StickerPack pack = new StickerPack(packFolder);
            String trayIconFile = pack.getTrayImageFile();
            // A pack without a tray image file is rejected and its folder deleted.
            if (TextUtils.isEmpty(trayIconFile)) {
                FileUtils.deleteRecursively(packFolder);
                return null;
            }
            // A pack counts as a duplicate when another in-app pack, in a different folder, has
            // the same tray image file name. That match is all the check uses; the new copy is
            // deleted and the existing one kept.
            for (StickerPack installed: StickerScanner.loadAllPacks(context, null)) {
                if (installed.isInAppStorage(context) &&
                        !installed.directory.equals(packFolder) &&
                        trayIconFile.equals(installed.getTrayImageFile())) {
                    duplicateFound = true;
                    FileUtils.deleteRecursively(packFolder);
                    return null;
                }
            }
            StickerScanner.savePackIndex(getBaseContext(), index + 1);
            return pack;
        }

        @Override
        protected void onPostExecute(StickerPack pack) {
            // The activity may be finishing by the time the unzip completes, and then no toast or
            // list change is made.
            if (isFinishing()) {
                return;
            }
            // An imported pack with no stickers is reported as a failed import, like a null
            // result.
            if (pack == null || pack.isEmpty()) {
                if (duplicateFound) {
                    ToastHelper.showToast(context, R.string.import_duplicate_pack, Toast.LENGTH_LONG);
                } else {
                    ToastHelper.showToast(context, R.string.failed_import_sticker_pack, Toast.LENGTH_LONG);
                }
            } else {
                // Once the full list is loaded the pack is put at the top directly; during a scan
                // a restart is used instead, so the in-flight result cannot overwrite the new
                // pack.
                if (packsAdapter.loaded) {
                    packsAdapter.packs.add(0, pack);
                    packsAdapter.notifyDataSetChanged();
                } else {
                    restartPackLoad();
                }

                // Each successful import goes straight on to the WhatsApp add flow.
                sendToWhatsApp(pack);

                invalidateOptionsMenu();
            }
        }
    }

    /**
     * Holds the packs plus one trailing footer row, and tracks whether the full scan has finished.
     */
    private class PacksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<StickerPack> packs = new ArrayList<>();
        /**
         * False until setPacks runs. While false, the footer shows a spinner in place of the
         * search link and tip.
         */
        boolean loaded;

        @Override
        public int getItemCount() {
            // The footer is added only when there is at least one pack. Example: 3 packs give 4
            // rows, with position 3 the footer; 0 packs give no rows, so the empty view is all
            // that is visible.
            return packs.size() == 0 ? 0 : packs.size() + 1;
        }

        @Override
        public long getItemId(int position) {
            // A pack's id is the hash of its directory, so it stays the same while the list is
            // re-sorted. The footer always uses 0.
            return (position < packs.size() ? packs.get(position).directory.hashCode() : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // View type 0 is a pack row and 1 the footer; these values must match the cases in
            // onCreateViewHolder and onBindViewHolder.
            return (position < packs.size()) ? 0 : 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            switch (viewHolder.getItemViewType()) {
                case 0:
                    ((PackViewHolder) viewHolder).bind(packs.get(position));
                    break;
                case 1:
                    FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
                    if (loaded) {
                        footerViewHolder.progressView.setVisibility(View.GONE);
                        footerViewHolder.searchView.setVisibility(View.VISIBLE);
                        // The tip appears only when the single listed pack holds more than 30
                        // stickers.
                        if (packs.size() == 1 && packs.get(0).getStickerCount() > 30) {
                            footerViewHolder.tipView.setVisibility(View.VISIBLE);
                        } else {
                            footerViewHolder.tipView.setVisibility(View.GONE);
                        }
                    } else {
                        footerViewHolder.progressView.setVisibility(View.VISIBLE);
                        footerViewHolder.searchView.setVisibility(View.GONE);
                        footerViewHolder.tipView.setVisibility(View.GONE);
                    }
                    break;
                default:
                    throw new IllegalArgumentException(
                            "StickerPacksAdapter.onBindViewHolder: wrong view type " + viewHolder.getItemViewType());
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    return new PackViewHolder(getLayoutInflater().inflate(R.layout.sticker_pack_list_item, parent, false));
                case 1:
                    return new FooterViewHolder(getLayoutInflater().inflate(R.layout.sticker_pack_list_footer, parent, false));
                default:
                    throw new IllegalArgumentException(
                            "StickerPacksAdapter.onCreateViewHolder: wrong view type " + viewType);
            }
        }

        void setPacks(List<StickerPack> packs) {
            // Takes the given list itself as the backing list, so later insertions such as the
            // import's add(0, pack) change that same list.
            this.packs = packs;
            loaded = true;
            notifyDataSetChanged();
        }

        /**
         * Merges a scan batch by directory: a pack already listed is replaced in place, and any
         * other pack is appended.
         */
        void addPacks(List<StickerPack> newPacks) {
            for (StickerPack newPack: newPacks) {
                boolean found = false;
                for (int i = 0; i < packs.size(); i++) {
                    StickerPack oldPack = packs.get(i);
                    if (newPack.directory.equals(oldPack.directory)) {
                        packs.set(i, newPack);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    packs.add(newPack);
                }
            }
            // When the batch starts with an in-app pack it is taken as the full set of in-app
            // packs, and listed in-app packs missing from it are removed. Example: A and B listed,
            // batch [A] in app storage, so B is dropped. A batch led by an outside pack removes
            // nothing.
            if (!newPacks.isEmpty() && newPacks.get(0).isInAppStorage(getBaseContext())) {
                List<StickerPack> toRemove = new ArrayList<>();
                for (StickerPack oldPack: packs) {
                    if (oldPack.isInAppStorage(getBaseContext())) {
                        boolean found = false;
                        for (StickerPack newPack: newPacks) {
                            if (newPack.directory.equals(oldPack.directory)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            toRemove.add(oldPack);
                        }
                    }
                }
                packs.removeAll(toRemove);
            }
            // Re-sorting after each merge keeps the order steady while batches arrive.
            StickerScanner.sortPacks(getApplicationContext(), packs);
            notifyDataSetChanged();
        }
    }

    /**
     * One pack row, with a fixed strip of preview images built once per holder.
     */
    private class PackViewHolder extends RecyclerView.ViewHolder {
        final View iconView;
        final TextView titleView;
        final TextView infoView;
        final View addButton;
        final View addedIcon;
        final LinearLayout iconsLayout;

        PackViewHolder(View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.icon);
            this.titleView = itemView.findViewById(R.id.title);
            this.infoView = itemView.findViewById(R.id.info);
            this.addButton = itemView.findViewById(R.id.add);
            addedIcon = itemView.findViewById(R.id.added);
            this.iconsLayout = itemView.findViewById(R.id.icons);
            // Four preview ImageViews are created once here, so bind only changes their visibility
            // and images.
            for (int i = 0; i < 4; i++) {
                ImageView iconView = new ImageView(iconsLayout.getContext());
                int size = iconView.getResources().getDimensionPixelSize(R.dimen.sticker_item_in_pack_list);
                int padding = iconView.getResources().getDimensionPixelSize(R.dimen.sticker_item_padding_in_pack_list);
                iconView.setPadding(padding, padding, padding, padding);
                iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iconsLayout.addView(iconView, new LinearLayout.LayoutParams(size, size));
            }
        }

        void bind(final StickerPack pack) {
            // The extra icon is shown only for packs stored outside the app's own storage.
            iconView.setVisibility(pack.isInAppStorage(getBaseContext()) ? View.GONE : View.VISIBLE);
            titleView.setText(pack.getDisplayName(getBaseContext()));
            infoView.setText(infoView.getResources().getQuantityString(R.plurals.stickers_count, pack.getStickerCount(),
                    pack.getStickerCount()));

            for (int i = 0; i < iconsLayout.getChildCount(); i++) {
                ImageView iconView = (ImageView) iconsLayout.getChildAt(i);
                // Previews fill the strip from the first stickers. Example: with 2 stickers, slots
                // 0 and 1 load images and slots 2 and 3 are hidden.
                if (i < pack.getStickerCount()) {
                    iconView.setVisibility(View.VISIBLE);
                    Glide.with(getBaseContext())
                            .load(Uri.fromFile(new File(pack.getStickerPath(i)))).into(iconView);
                } else {
                    iconView.setVisibility(View.GONE);
                }
            }

            addButton.setOnClickListener(v -> sendToWhatsApp(pack));

            // For any status other than 0 neither the add button nor the added mark is shown.
            // INVISIBLE, not GONE, keeps the button's space so the row layout does not shift.
            if (installStatus != 0) {
                addButton.setVisibility(View.INVISIBLE);
                addedIcon.setVisibility(View.GONE);
            } else {
                // With status 0 a pack already added to WhatsApp shows the added mark in place of
                // the add button.
                if (pack.addedToWhatsApp) {
                    addButton.setVisibility(View.INVISIBLE);
                    addedIcon.setVisibility(View.VISIBLE);
                } else {
                    addButton.setVisibility(View.VISIBLE);
                    addedIcon.setVisibility(View.GONE);
                }
            }
            // Tapping the row opens the detail screen, while the add button alone sends the pack
            // to WhatsApp.
            itemView.setOnClickListener(v -> startPackDetail(pack));
        }
    }

    /**
     * The footer row holds the tip, the underlined search link and the loading spinner; their
     * visibility is set in onBindViewHolder from the loaded flag.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        final TextView tipView;
        final TextView searchView;
        final View progressView;

        FooterViewHolder(View itemView) {
            super(itemView);
            this.tipView = itemView.findViewById(R.id.tip);
            this.searchView = itemView.findViewById(R.id.search);
            // The underline flag is added to the existing paint flags, so the link looks like a
            // link without losing the other flags.
            searchView.setPaintFlags(searchView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            this.searchView.setOnClickListener(v -> openClipartSearch());
            this.progressView = itemView.findViewById(R.id.progress);
        }
    }
}
