/*
 * Lets the user build a new sticker pack or edit an existing one by picking images into a
 * selection limited to thirty. A MediaStore cursor loader fills a grid of PNG, WebP and GIF
 * images, and with the video entry on, two leading cells open the system document picker or a
 * companion video app. LoadPackTask runs first: it reads the pack folder named in the intent plus
 * any URIs passed in, records the original set and decides whether the pack is animated. Each
 * later addition goes through validateUri, so it must match that flag. Saving diffs the selection
 * against the original set and hands the work to SaveStickerPackTask, which writes metadata,
 * copies added images and deletes removed files.
 */
package com.briralor.walocalstoragestickers;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.provider.Browser;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.os.OperationCanceledException;
import androidx.core.text.TextUtilsCompat;
import androidx.core.util.Pair;
import androidx.core.util.Preconditions;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.penfeizhou.animation.apng.APNGDrawable;

import util.CursorRecyclerAdapter;
import util.PermissionDialog;
import util.ScreenHelper;
import util.ToastHelper;

/**
 * Implements the raw loader callbacks for a single loader, id 0, so every callback can assume a
 * media cursor. It also receives confirm-dialog results through onConfirm.
 */
public class EditStickerPackActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks,
        ConfirmDialogFragment.OnConfirmListener {
    /**
     * Activity-result request codes, routed in onActivityResult.
     */
    private static final int IMPORT_REQUEST = 1;
    private static final int READ_REQUEST = 2;
    private static final int VIDEO_REQUEST = 3;
    private static final int RESULT_REQUEST = 4;
    /**
     * Shares the value 3 with VIDEO_REQUEST without clashing, because permission results arrive in
     * onRequestPermissionsResult and never in onActivityResult.
     */
    private static final int READ_PERMISSION_REQUEST = 3;
    /**
     * Maximum number of stickers. addUri and handleShared check it before each addition.
     */
    private static final int MAX_LIMIT = 30;
    /**
     * When true, the media grid gets two extra leading cells, for browsing documents and for
     * video.
     */
    private static final boolean SHOW_VIDEO_ENTRY = true;

    private View progressView;
    private EditText nameEdit;
    private EditText authorEdit;
    private MediaGridAdapter mediaAdapter;
    private SelectedStickersAdapter selectedAdapter;
    private RecyclerView selectedRecycler;
    private View selectedEmptyView;
    private View mediaEmptyView;
    private TextView selectedCounter;
    private View doneButton;

    /**
     * Whether the current selection is animated. LoadPackTask sets it, and so does validateUri
     * when the first URI is added to an empty selection. The grid dims items that do not match it.
     */
    private boolean animated;
    /**
     * Non-null only while the task runs, because each onPostExecute sets it back to null. addUri
     * uses both fields as busy flags, and save and removeUri check saveTask.
     */
    private LoadPackTask loadTask;
    private SaveStickerPackTask saveTask;

    /**
     * selectedUris is the live selection, shown in order by the selected strip. originalUris is
     * the snapshot taken after loading, which computeChanges diffs against.
     */
    private final List<Uri> selectedUris = new ArrayList<>();
    private final List<Uri> originalUris = new ArrayList<>();

    /**
     * Values loaded into the name and author fields, kept so onBackPressed can tell whether they
     * were edited.
     */
    private String initialName = "";
    private String initialAuthor = "";

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new MediaCursorLoader(this);
    }

    /**
     * A null cursor, which the loader returns when a SecurityException is caught, or zero rows
     * shows the empty-media view. The cursor is then swapped into the grid adapter.
     */
    public void onMediaLoadFinished(Loader loader, Cursor data) {
        mediaEmptyView.setVisibility(data == null || data.getCount() == 0 ?
                View.VISIBLE : View.GONE);
        mediaAdapter.swapCursor(data);
        if (mediaAdapter.getItemCount() == 0) {
            selectedEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // On reset the adapter drops its cursor, so it no longer reads one that the loader is
        // about to close.
        mediaAdapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object object) {
        // The raw callback hands over an Object, which for this loader is always a Cursor or null.
        onMediaLoadFinished(loader, (Cursor)object);
    }

    @Override
    public void onConfirm(int tag, String param) {
        // Only the discard-changes confirmation closes the screen. Any other tag is ignored.
        if (tag == R.string.discard_changes_confirmation) {
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow takes the same unsaved-changes check as the back key.
        onBackPressed();
        return true;
    }

    /**
     * Background loader that keeps the last delivered cursor, delivers it again on restart, and
     * closes every cursor it replaces or that ends up with no receiver.
     */
    static class MediaCursorLoader extends AsyncTaskLoader {
        private static final String[] PROJECTION = new String[] {
                MediaStore.Images.Media._ID,
        };

        /**
         * Keeps only the three sticker-capable image types and leaves out the Screenshots bucket.
         */
        private static final String SELECTION = MediaStore.Images.Media.MIME_TYPE +
                " in ('image/png', 'image/webp', 'image/gif')" +
                " and bucket_display_name<> 'Screenshots'";

        /**
         * Sorts newest first by date taken. Rows whose datetaken is null or 0 fall back to
         * date_modified, which is in seconds, so it is multiplied by 1000 to compare with
         * datetaken in milliseconds. For example, 1,700,000,000 s ranks as 1,700,000,000,000 ms.
         * Ties fall back to _id, descending.
         */
        private static final String SORT_ORDER =
                "case ifnull(datetaken,0) when 0 then date_modified*1000 else datetaken end DESC " +
                        ", _id DESC";

        private Cursor mCursor;
        private CancellationSignal mCancellationSignal;

        MediaCursorLoader(Context context) {
            super(context);
        }

        @Override
        public Cursor loadInBackground() {
            // The signal is created under the lock so that cancelLoadInBackground() can cancel the
            // query already running. A load that was cancelled before it started throws at once
            // and never queries.
            synchronized (this) {
                if (isLoadInBackgroundCanceled()) {
                    throw new OperationCanceledException();
                }
                mCancellationSignal = new CancellationSignal();
            }
            try {
                // Queries the external Files collection, which holds every kind of file, so the
                // MIME-type selection is what narrows the rows to images.
                Cursor cursor = getContext().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                        PROJECTION, SELECTION, null, SORT_ORDER, mCancellationSignal);
                if (cursor != null) {
                    // Calling getCount on this background thread makes the query do its work here
                    // rather than on the UI thread. If that throws, the cursor is closed before
                    // rethrowing so it is not leaked.
                    try {
                        // Ensure the cursor window is filled.
                        cursor.getCount();
                    } catch (RuntimeException ex) {
                        cursor.close();
                        throw ex;
                    }
                }
                return cursor;
            } catch (SecurityException e) {
                return null;
            } finally {
                // Clearing the signal under the lock means a later cancelLoadInBackground cannot
                // cancel a query that has already finished.
                synchronized (this) {
                    mCancellationSignal = null;
                }
            }
        }

        @Override
        public void cancelLoadInBackground() {
            // super marks the load as cancelled, which stops one that has not started yet. The
            // signal then interrupts a query already in progress.
            super.cancelLoadInBackground();
            synchronized (this) {
                if (mCancellationSignal != null) {
                    mCancellationSignal.cancel();
                }
            }
        }

        public void releaseCursor(Cursor cursor) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        @Override
        public void deliverResult(Object data) {
            deliverCursor((Cursor)data);
        }

        /**
         * If the loader was reset, nobody will receive this cursor, so it is closed at once.
         * Otherwise it becomes the held cursor and is delivered only while the loader is started.
         * The previous cursor is closed only after delivery, so the adapter has already swapped
         * away from it.
         */
        public void deliverCursor(Cursor cursor) {
            if (isReset()) {
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
            Cursor oldCursor = mCursor;
            mCursor = cursor;

            if (isStarted()) {
                super.deliverResult(cursor);
            }

            if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
                oldCursor.close();
            }
        }

        @Override
        public void onCanceled(Object data) {
            releaseCursor((Cursor)data);
        }

        @Override
        protected void onReset() {
            super.onReset();
            onStopLoading();

            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
            mCursor = null;
        }

        @Override
        protected void onStartLoading() {
            // Sends the cached cursor immediately, then reloads if the content changed or nothing
            // is cached yet.
            if (mCursor != null) {
                deliverCursor(mCursor);
            }
            if (takeContentChanged() || mCursor == null) {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            // Only the running load is cancelled. The cached cursor is kept, so onStartLoading can
            // deliver it again.
            cancelLoad();
        }
    }

    /**
     * Grid adapter over the media cursor. With the video entry on, position 0 is the browse cell,
     * position 1 is the video cell, and position p from 2 upward maps to cursor row p - 2, so
     * position 5 shows row 3.
     */
    private class MediaGridAdapter extends CursorRecyclerAdapter {
        MediaGridAdapter(Context context) {
            super(context, null);
        }

        static final int VIEW_TYPE_MEDIA = 0;
        static final int VIEW_TYPE_BROWSE = 1;
        static final int VIEW_TYPE_VIDEO = 2;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every bind goes through bindSpecial. It draws the two picker cells itself and hands
            // media positions, shifted past those cells, to the base adapter's binding.
            bindSpecial((ItemHolder) holder, position);
        }

        @Override
        public void onBindCursor(RecyclerView.ViewHolder holder, Cursor cursor) {
            bindMedia((ItemHolder) holder, cursor);
        }

        // The first two cells open the document picker and the video picker.
        @Override
        public int getItemCount() {
            return super.getItemCount() + (supportsVideo() ? 2 : 0);
        }

        @Override
        public long getItemId(int position) {
            // The two picker cells get fixed ids, NO_ID for position 0 and -2 for position 1.
            // Media cells use the base adapter's id for the shifted row.
            if (supportsVideo()) {
                if (position == 0) {
                    return RecyclerView.NO_ID;
                } else if (position == 1) {
                    return -2;
                } else {
                    return super.getItemId(position - 2);
                }
            }
            return super.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            // Only positions 0 and 1 are special, and only when the video entry is on. Everything
            // else is a media cell.
            int viewType = VIEW_TYPE_MEDIA;
            if (supportsVideo()) {
                if (position == 0) {
                    viewType = VIEW_TYPE_BROWSE;
                } else if (position == 1){
                    viewType = VIEW_TYPE_VIDEO;
                }
            }
            return viewType;
        }

        public void bindSpecial(ItemHolder holder, int i) {
            switch (getItemViewType(i)) {
                case VIEW_TYPE_BROWSE: {
                    ImageView imageView = (ImageView) holder.itemView;
                    imageView.setImageResource(R.drawable.ic_storage);
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    break;
                }
                case VIEW_TYPE_VIDEO: {
                    ImageView imageView = (ImageView) holder.itemView;
                    imageView.setScaleType(ImageView.ScaleType.CENTER);

                    Drawable drawable = Preconditions.checkNotNull(
                            ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_video));

                    // The video cell is drawn at full opacity when the selection is empty or
                    // animated. Otherwise it is dimmed to 64 of 255, because pickVideo refuses to
                    // add to a selection of still images.
                    if (selectedUris.isEmpty() || animated) {
                        drawable.setAlpha(255);
                    } else {
                        drawable.setAlpha(64);
                    }
                    imageView.setImageDrawable(drawable);
                    break;
                }
                default:
                    // Media cells go to the base adapter with the position shifted back by the two
                    // leading cells.
                    super.onBindViewHolder(holder, i - (supportsVideo() ? 2 : 0));
                    break;
            }
        }

        public void bindMedia(ItemHolder holder, Cursor cursor) {
            // Column 0 is the _ID from PROJECTION. The URI is built against the same Files
            // collection that was queried.
            long id = cursor.getLong(0);
            holder.uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id);

            Glide.with(getBaseContext())
                    .load(holder.uri)
                    .listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                 DataSource dataSource, boolean isFirstResource) {
                    // WebP and GIF count as animated only when they have more than one frame. APNG
                    // always counts as animated, and any other drawable counts as still.
                    boolean animatedResource;
                    if (resource instanceof WebpDrawable) {
                        animatedResource = ((WebpDrawable) resource).getFrameCount() > 1;
                    } else if (resource instanceof GifDrawable) {
                        animatedResource = ((GifDrawable) resource).getFrameCount() > 1;
                    } else if (resource instanceof APNGDrawable) {
                        animatedResource = true;
                    } else {
                        animatedResource = false;
                    }
                    // Dim media that cannot be mixed with the current selection.
                    if (selectedUris.isEmpty() || animatedResource == animated) {
                        resource.setAlpha(255);
                    } else {
                        resource.setAlpha(64);
                    }
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model,
                                 Target<Drawable> target, boolean isFirstResource) {
                    // Returning false leaves failure handling to Glide's default behaviour.
                    return false;
                }
            }).into((ImageView) holder.itemView);
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view type is passed into the holder so that its click listener can route the
            // browse and video cells. Grid holders are not marked as selected, so a click adds the
            // item.
            return new ItemHolder(new SquareImageView(parent.getContext()), false, viewType);
        }
    }

    /**
     * Adapter for the horizontal strip of chosen stickers. It reads selectedUris directly, so
     * every change to that list must be followed by a notify call.
     */
    private class SelectedStickersAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return selectedUris.size();
        }

        @Override
        public long getItemId(int position) {
            // Equal URIs have equal hash codes, so with stable ids switched on in onCreate, a
            // sticker keeps its id while others are added or removed.
            return selectedUris.get(position).hashCode();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindSelected((ItemHolder) holder, i);
        }

        public void bindSelected(ItemHolder holder, int i) {
            holder.uri = selectedUris.get(i);
            Glide.with(getBaseContext())
                    .load(holder.uri)
                    .into((ImageView) holder.itemView);
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SquareImageView imageView = new SquareImageView(parent.getContext());
            imageView.setOrientation(1);
            // Holders in the selected strip are marked as selected, so a click removes the
            // sticker.
            return new ItemHolder(imageView, true,0);
        }
    }

    /**
     * The click behaviour is fixed when the holder is created, from viewType and selected. The uri
     * field is reassigned on every bind, and the listener reads it at click time, so a recycled
     * holder acts on whatever it currently shows.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        Uri uri;
        ItemHolder(View view, final boolean selected, final int viewType) {
            super(view);

            int padding = view.getResources().getDimensionPixelSize(R.dimen.sticker_item_padding);
            view.setPadding(padding, padding, padding, padding);
            view.setOnClickListener(v -> {
                switch (viewType) {
                    case MediaGridAdapter.VIEW_TYPE_BROWSE:
                        openImagePicker();
                        break;
                    case MediaGridAdapter.VIEW_TYPE_VIDEO:
                        pickVideo();
                        break;
                    default:
                        if (selected) {
                            removeUri(uri);
                        } else {
                            addUri(uri);
                        }
                }
            });
        }
    }

    /**
     * Ignored while loading or saving. A URI that is already selected just scrolls the strip to
     * it. Below the limit, a URI that passes validateUri is appended. At the limit, a toast is
     * shown instead.
     */
    private void addUri(Uri uri) {
        if (saveTask != null || loadTask != null) {
            return;
        }
        if (selectedUris.contains(uri)) {
            selectedRecycler.scrollToPosition(selectedUris.indexOf(uri));
        } else if (selectedUris.size() < MAX_LIMIT) {
            if (validateUri(uri)) {
                selectedUris.add(uri);
                selectedAdapter.notifyDataSetChanged();
                // The grid is refreshed too, because the dimming of its cells depends on the
                // selection and on the animated flag.
                mediaAdapter.notifyDataSetChanged();
                selectedRecycler.scrollToPosition(selectedAdapter.getItemCount() - 1);
            }
        } else {
            ToastHelper.showToast(getApplicationContext(), R.string.sticker_pack_limit, Toast.LENGTH_LONG);
        }
        // The empty-selection hint is shown only when nothing is selected and the grid has items.
        selectedEmptyView.setVisibility(selectedAdapter.getItemCount() == 0 && mediaAdapter.getItemCount() != 0 ?
                View.VISIBLE : View.GONE);
        selectedCounter.setVisibility(selectedAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        selectedCounter.setText(getString(R.string.selected_counter, selectedUris.size(), MAX_LIMIT));
    }

    private void removeUri(Uri uri) {
        // Only a running save blocks removal. Removing a URI that is not in the list leaves the
        // list unchanged.
        if (saveTask != null) {
            return;
        }
        selectedUris.remove(uri);
        selectedAdapter.notifyDataSetChanged();
        mediaAdapter.notifyDataSetChanged();
        selectedEmptyView.setVisibility(selectedAdapter.getItemCount() == 0 && mediaAdapter.getItemCount() != 0 ?
                View.VISIBLE : View.GONE);
        selectedCounter.setVisibility(selectedAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        selectedCounter.setText(getString(R.string.selected_counter, selectedUris.size(), MAX_LIMIT));
    }

    private void openImagePicker() {
        // Multi-select document picker limited to the same three image types as the grid. Results
        // come back under READ_REQUEST and go to handleShared.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/png", "image/webp", "image/gif"});
        try {
            startActivityForResult(intent, READ_REQUEST);
        } catch (ActivityNotFoundException e) {
            ToastHelper.showToastText(getApplicationContext(), getString(R.string.activity_not_found), Toast.LENGTH_LONG);
        }
    }

    private void pickVideo() {
        // A selection of still images cannot take video stickers, so a message is shown and
        // nothing is launched.
        if (!selectedUris.isEmpty() && !animated) {
            MessageDialogFragment.newInstance(R.string.cannot_add_animated_to_non_animated, false)
                    .show(getSupportFragmentManager(), "error_dialog");
            return;
        }
        // If the companion app is installed, a chooser offers picking an existing video plus
        // capturing a new one. Otherwise its store page is opened.
        if (isVideoAppInstalled()) {
            Intent pickIntent = new Intent(Intent.ACTION_PICK);
            pickIntent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
            Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            File file = new File(getExternalCacheDir(), "capture.mp4");
            // A stale capture file is deleted first, so the exists check in handleVideoResult
            // reflects only this capture.
            file.delete();
            // "output" is the MediaStore.EXTRA_OUTPUT key. The camera writes the capture to this
            // FileProvider URI.
            captureIntent.putExtra("output", FileProvider.getUriForFile(this,
                    "com.example.walocalstoragestickers.fileprovider", file));
            Intent intent = Intent.createChooser(pickIntent, getString(R.string.select_video));
            // Adds the capture intent to the chooser next to the apps that can pick a video.
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent});
            startActivityForResult(intent, VIDEO_REQUEST);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.wavideostickers"));
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
            intent.putExtra(Browser.EXTRA_CREATE_NEW_TAB, true);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastHelper.showToast(getApplicationContext(), R.string.activity_not_found, Toast.LENGTH_SHORT);
            }
        }
    }

    private static boolean supportsVideo() {
        return SHOW_VIDEO_ENTRY;
    }

    /**
     * True only when the companion package is found and its application is enabled. A missing
     * package gives false.
     */
    private boolean isVideoAppInstalled() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.example.wavideostickers", 0);
            return info != null && info.applicationInfo != null && info.applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // IMPORT_REQUEST closes the screen whatever the result, after logging any validation error
        // the caller sent back. A video result goes on to conversion. Picked images and converted
        // results both land in handleShared.
        switch (requestCode) {
            case IMPORT_REQUEST:
                if (resultCode == Activity.RESULT_CANCELED && data != null) {
                    String validationError = data.getStringExtra("validation_error");
                    if (validationError != null) {
                        Logger.logError("Validation failed:" + validationError);
                    }
                }
                finish();
                break;
            case VIDEO_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    handleVideoResult(data);
                }
                break;
            case READ_REQUEST:
            case RESULT_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    handleShared(data);
                }
                break;
        }
    }

    /**
     * When no intent data comes back, the result is taken to be the camera capture, so the cached
     * file is used if it exists. The video URI is then sent to the companion app's create-sticker
     * action, together with a writable, timestamped WebP output URI in the external cache. The
     * returned intent, under RESULT_REQUEST, is handled like picked images.
     */
    private void handleVideoResult(Intent data) {
        Uri uri = null;
        if (data == null) {
            File file = new File(getExternalCacheDir(), "capture.mp4");
            if (file.exists()) {
                uri = FileProvider.getUriForFile(this,
                        "com.example.walocalstoragestickers.fileprovider", file);
            }
        } else {
            uri = data.getData();
        }
        if (uri == null) {
            Toast.makeText(getBaseContext(), R.string.failed_update_sticker_pack, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.example.wavideostickers.intent.action.CREATE_STICKER");
        intent.setData(uri);
        File file = new File(getExternalCacheDir(), System.currentTimeMillis() + ".webp");
        Uri result = FileProvider.getUriForFile(this, "com.example.walocalstoragestickers.fileprovider", file);
        // The companion package needs write access to store its output and read access to report
        // it back.
        grantUriPermission("com.example.wavideostickers", result,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, result);
        // Grants read access to the input video URI set as the intent data.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivityForResult(intent, RESULT_REQUEST);
        } catch (ActivityNotFoundException e) {
            ToastHelper.showToast(this, R.string.activity_not_found, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves without asking only when the name, author and selection all match the loaded
        // state. Any difference opens the discard-changes confirmation.
        Pair<List<Uri>, List<Uri>> changeSet = computeChanges();
        String name = nameEdit.getText().toString();
        String author = authorEdit.getText().toString();
        if (name.equals(initialName) && author.equals(initialAuthor) &&
                changeSet.first.isEmpty() && changeSet.second.isEmpty()) {
            super.onBackPressed();
        } else {
            ConfirmDialogFragment
                    .newInstance(R.string.discard_changes_confirmation, "")
                    .show(getSupportFragmentManager(), "confirmation_dialog");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sticker_pack);
        ScreenHelper.setupWindow(this);
        ImageView backButton = findViewById(R.id.back);
        backButton.setOnClickListener((View v) -> onBackPressed());
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            backButton.setImageResource(R.drawable.ic_back_rtl);
        }
        selectedEmptyView = findViewById(R.id.selected_media_empty);
        mediaEmptyView = findViewById(R.id.media_empty);
        nameEdit = findViewById(R.id.name);
        authorEdit = findViewById(R.id.author);
        progressView = findViewById(R.id.progress);
        selectedCounter = findViewById(R.id.selected_counter);
        RecyclerView recyclerView = findViewById(android.R.id.list);
        recyclerView.setLayoutManager(new GridAutofitLayoutManager(this,
                getResources().getDimensionPixelSize(R.dimen.sticker_item_grid_size)));
        mediaAdapter = new MediaGridAdapter(this);
        recyclerView.setAdapter(mediaAdapter);
        selectedRecycler = findViewById(R.id.selected_media);
        selectedRecycler.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.HORIZONTAL, false));
        selectedAdapter = new SelectedStickersAdapter();
        selectedAdapter.setHasStableIds(true);
        selectedRecycler.setAdapter(selectedAdapter);
        doneButton = findViewById(R.id.done);
        doneButton.setOnClickListener((View v) -> save());

        // The loader starts before permission is checked. Without permission, it yields an empty
        // grid until onRequestPermissionsResult restarts it.
        getSupportLoaderManager().initLoader(0, null, this);

        // Without a "folder" extra a new pack is created. "add_uris" holds images to preselect in
        // either case.
        String folderPath = getIntent().getStringExtra("folder");
        ArrayList<Uri> addUris = getIntent().getParcelableArrayListExtra("add_uris");
        // The load task's reference doubles as the busy flag that blocks addUri until
        // onPostExecute clears it.
        loadTask = new LoadPackTask(folderPath != null ?
                new File(folderPath) : null, addUris);
        loadTask.execute();
        if (ContextCompat.checkSelfPermission(this, PermissionDialog.PERMISSION) !=
                PackageManager.PERMISSION_GRANTED) {
            requestPermission();
        }
    }

    /**
     * Loads the pack off the UI thread and works out its animated flag. onPostExecute fills the
     * selection and the form.
     */
    class LoadPackTask extends AsyncTask<Void, Void, StickerPack> {
        final File folder;
        final ArrayList<Uri> addUris;
        boolean packAnimated;

        LoadPackTask(File folder, ArrayList<Uri> uris) {
            this.folder = folder;
            this.addUris = uris;
        }

        @Override
        protected StickerPack doInBackground(Void... voids) {
            StickerPack stickerPack = folder != null ? new StickerPack(folder) : null;
            if (stickerPack != null) {
                packAnimated = stickerPack.isAnimated(getApplicationContext());
            }
            if (addUris != null) {
                boolean allAnimated = true;
                for (Uri uri : addUris) {
                    if (!StickerConverter.isAnimatedImage(getApplicationContext(), uri)) {
                        allAnimated = false;
                        break;
                    }
                }
                // With no existing pack, the result is animated only if every added URI is
                // animated, and an empty list counts as animated. With a pack, both the pack and
                // all added URIs must be animated. For example, an animated pack plus one still
                // image gives false.
                packAnimated = stickerPack == null ? allAnimated : packAnimated && allAnimated;
            }
            return stickerPack;
        }

        @Override
        protected void onPostExecute(StickerPack stickerPack) {
            // Existing sticker files become file URIs, and that set is the original snapshot.
            // addUris are appended after the snapshot, so computeChanges treats them as additions
            // to save.
            selectedUris.clear();
            if (stickerPack != null && !stickerPack.isEmpty()) {
                for (File file : stickerPack.stickerFiles) {
                    selectedUris.add(Uri.fromFile(file));
                }
            }
            animated = packAnimated;
            originalUris.clear();
            originalUris.addAll(selectedUris);
            if (addUris != null) {
                selectedUris.addAll(addUris);
            }
            selectedAdapter.notifyDataSetChanged();
            selectedEmptyView.setVisibility(selectedAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            selectedCounter.setVisibility(selectedAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
            selectedCounter.setText(getString(R.string.selected_counter, selectedUris.size(), MAX_LIMIT));
            if (stickerPack != null) {
                initialName = stickerPack.getDisplayName(getBaseContext());
                initialAuthor = stickerPack.author != null ? stickerPack.author : "";
            } else {
                // A new pack is named after the next free index, formatted for the current locale.
                // The index is only read here; SaveStickerPackTask advances it.
                int packIndex = StickerScanner.nextPackIndex(getBaseContext());
                initialName = getString(R.string.sticker_pack_name,
                        NumberFormat.getInstance().format(packIndex));
            }
            nameEdit.setText(initialName);
            authorEdit.setText(initialAuthor);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setSubtitle(getResources().getQuantityString(R.plurals.stickers_count,
                        selectedAdapter.getItemCount(), selectedAdapter.getItemCount()));
            }
            // Clearing the task unblocks addUri. The grid refresh applies the newly known animated
            // flag to its dimming.
            loadTask = null;
            mediaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the URIs to add (selected but not original) and the URIs to delete (original but no
     * longer selected). For example, original [a, b] and selected [b, c] give add [c] and delete
     * [a].
     */
    private Pair<List<Uri>, List<Uri>> computeChanges() {
        ArrayList<Uri> addUris = new ArrayList<>();
        ArrayList<Uri> deleteUris = new ArrayList<>();
        for (Uri uri : originalUris) {
            if (!selectedUris.contains(uri)) {
                deleteUris.add(uri);
            }
        }
        for (Uri uri : selectedUris) {
            if (!originalUris.contains(uri)) {
                addUris.add(uri);
            }
        }
        return Pair.create(addUris, deleteUris);
    }

    private void save() {
        // A save already running makes further taps do nothing. An empty selection is refused with
        // a toast.
        if (saveTask != null) {
            return;
        }
        if (selectedUris.size() == 0) {
            ToastHelper.showToastText(this, getString(R.string.too_few_stickers_selected), Toast.LENGTH_LONG);
            return;
        }
        progressView.setVisibility(View.VISIBLE);
        Pair<List<Uri>, List<Uri>> changeSet = computeChanges();
        // The path comes from the same "folder" extra used for loading. When it is null, the task
        // creates a new folder.
        saveTask = new SaveStickerPackTask(getApplication(), getIntent().getStringExtra("folder"),
                nameEdit.getText().toString(), authorEdit.getText().toString(),
                changeSet.first, changeSet.second);
        saveTask.execute();
    }

    class SaveStickerPackTask extends AsyncTask<Void, Void, StickerPack> {
        final Application application;
        final String path;
        final String name;
        final String author;
        final List<Uri> addUris;
        final List<Uri> deleteUris;

        SaveStickerPackTask(Application application, String path, String name,
                            String author, List<Uri> addUris, List<Uri> deleteUris) {
            this.application = application;
            this.path = path;
            this.name = name;
            this.author = author;
            this.addUris = addUris;
            this.deleteUris = deleteUris;
        }

        @Override
        protected StickerPack doInBackground(Void... voids) {
            File packFolder;
            // A new pack gets folder files/Stickers/N, where N is the next index, and the stored
            // index is advanced so the next new pack gets its own folder. For example, index 4
            // gives Stickers/4 and saves 5.
            if (TextUtils.isEmpty(path)) {
                File baseFolder = new File(getFilesDir(), "Stickers");
                baseFolder.mkdirs();
                int packIndex = StickerScanner.nextPackIndex(getBaseContext());
                packFolder = new File(baseFolder, Integer.toString(packIndex));
                packFolder.mkdirs();
                StickerScanner.savePackIndex(getBaseContext(), packIndex + 1);
            } else {
                packFolder = new File(path);
            }
            // A metadata write failure aborts before any image is copied or deleted.
            if (!StickerPack.writeMetadata(packFolder, name, author)) {
                return null;
            }
            for (Uri uri : addUris) {
                InputStream is = null;
                FileOutputStream os = null;
                try {
                    is = getContentResolver().openInputStream(uri);
                    if (is != null) {
                        // Each added image is copied byte for byte under a random UUID name ending
                        // in .png, whatever its source format.
                        os = new FileOutputStream(new File(packFolder,
                                UUID.randomUUID().toString() + ".png"));
                        FileUtils.copy(is, os);
                    }
                } catch (IOException e) {
                    // An IOException, including a missing source, aborts the save with null. Files
                    // copied before it stay in the folder, and no deletions happen.
                    return null;
                } finally {
                    FileUtils.closeQuietly(is);
                    FileUtils.closeQuietly(os);
                }
            }
            for (Uri uri : deleteUris) {
                // Only original URIs reach this loop, and LoadPackTask built those with
                // Uri.fromFile, so the URI path is the sticker's file path.
                File file = new File(uri.getPath());
                file.delete();
            }
            return new StickerPack(packFolder);
        }

        @Override
        protected void onPostExecute(StickerPack stickerPack) {
            progressView.setVisibility(View.GONE);
            saveTask = null;
            // A failed save shows the create or the update failure message, depending on whether a
            // folder path was given.
            if (stickerPack == null) {
                ToastHelper.showToast(getApplicationContext(),
                        TextUtils.isEmpty(path) ? R.string.failed_create_sticker_pack :
                                R.string.failed_update_sticker_pack, Toast.LENGTH_LONG);
                return;
            }
            // A new pack is offered for enabling. An updated pack just confirms and closes.
            if (TextUtils.isEmpty(path)) {
                enableInWhatsApp(stickerPack);
            } else {
                ToastHelper.showToast(getApplicationContext(), R.string.sticker_pack_updated, Toast.LENGTH_SHORT);
                finish();
            }
        }
    }

    /**
     * Sends the pack id, provider authority and display name to an external enable-sticker-pack
     * action. Its result comes back as IMPORT_REQUEST, which closes this screen.
     */
    private void enableInWhatsApp(StickerPack stickerPack) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", stickerPack.getIdentifier(this));
        intent.putExtra("sticker_pack_authority", StickerProvider.AUTHORITY);
        intent.putExtra("sticker_pack_name",
                stickerPack.getDisplayName(this));
        try {
            startActivityForResult(intent, IMPORT_REQUEST);
        } catch (ActivityNotFoundException e) {
            ToastHelper.showToast(this, R.string.need_install_whatsapp, Toast.LENGTH_LONG);
        }
    }

    private void handleShared(Intent intent) {
        List<Uri> uris = new ArrayList<>();
        // Multi-select pickers return ClipData. The single data URI is used only when the clip
        // gives no URIs.
        ClipData clipData = intent.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); ++i) {
                ClipData.Item item = clipData.getItemAt(i);
                if (item != null) {
                    Uri uri = item.getUri();
                    if (uri != null) {
                        uris.add(uri);
                    }
                }
            }
        }
        if (uris.isEmpty()) {
            Uri data = intent.getData();
            if (data != null) {
                uris.add(data);
            }
        }
        // Duplicates are skipped, and mismatched URIs are refused by validateUri with a dialog.
        // Reaching the limit shows one toast and stops the loop. For example, with 29 selected and
        // 3 incoming, the first is added and the second triggers the toast.
        for (Uri uri : uris) {
            if (selectedUris.size() < MAX_LIMIT) {
                if (!selectedUris.contains(uri) && validateUri(uri)) {
                    selectedUris.add(uri);
                }
            } else {
                ToastHelper.showToast(getApplicationContext(), R.string.sticker_pack_limit, Toast.LENGTH_LONG);
                break;
            }
        }
        selectedAdapter.notifyDataSetChanged();
        mediaAdapter.notifyDataSetChanged();
        selectedRecycler.scrollToPosition(selectedAdapter.getItemCount() - 1);
        // Unlike addUri, this shows the empty-selection hint whenever nothing is selected,
        // whatever the grid count.
        selectedEmptyView.setVisibility(selectedAdapter.getItemCount() == 0 ?
                View.VISIBLE : View.GONE);
        selectedCounter.setVisibility(selectedAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        selectedCounter.setText(getString(R.string.selected_counter, selectedUris.size(), MAX_LIMIT));
    }

    /**
     * The first URI in an empty selection decides the animated flag. After that, a URI whose
     * animation differs gets a dialog naming the direction of the mismatch and is refused.
     */
    private boolean validateUri(Uri uri) {
        boolean uriAnimated = StickerConverter.isAnimatedImage(this,uri);
        if (selectedUris.isEmpty()) {
            animated = uriAnimated;
        } else if (animated != uriAnimated) {
            if (uriAnimated) {
                MessageDialogFragment.newInstance(R.string.cannot_add_animated_to_non_animated, false)
                        .show(getSupportFragmentManager(), "error_dialog");
            } else {
                MessageDialogFragment.newInstance(R.string.cannot_add_non_animated_to_animated, false)
                        .show(getSupportFragmentManager(), "error_dialog");
            }
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void requestPermission() {
        // Shows the explanation dialog when the platform asks for a rationale. Otherwise the
        // permission is requested directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, PermissionDialog.PERMISSION)) {
            new PermissionDialog().show(getSupportFragmentManager(), "permissions_dialog");
        } else {
            ActivityCompat.requestPermissions(this, new String[]{PermissionDialog.PERMISSION}, READ_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == READ_PERMISSION_REQUEST) {
            // When granted, the loader is restarted so the media query runs again with access.
            // When denied, a message dialog is shown.
            if (grantResults.length == 1 && grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED) {
                getSupportLoaderManager().restartLoader(0, null, this);
            } else {
                MessageDialogFragment.newInstance(R.string.request_permission, true)
                        .show(getSupportFragmentManager(), "error_dialog");
            }
        }
    }
}
