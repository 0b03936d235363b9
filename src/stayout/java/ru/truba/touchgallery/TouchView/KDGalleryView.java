/*
 * Shows a swipeable pager of media items with an "n/total" indicator, and saves the current item
 * into the device's camera folder. Every constructor runs onCreate, which inflates the layout,
 * finds the child views and binds an ImageAdapter to the shared list field. The adapter's page
 * callbacks update currentIndex and the indicator, and forward to an OnItemChangeListener.
 * setImages, setData and setCurrentIndex later refill that list or move the pager.
 * saveCurrentImage finds the item's file under the save folder, or fetches it through Glide on a
 * background thread, then copies it into DCIM/Camera on the main thread, asks the media scanner to
 * index it and reports the result with one reused Toast.
 */
package ru.truba.touchgallery.TouchView;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.melvenix.android.util.ResUtils;
import com.melvenix.gallery.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.GalleryListener;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.ImageAdapter;
import ru.truba.touchgallery.model.MediaItem;
import ru.truba.touchgallery.util.DefaultFileNameResolver;
import ru.truba.touchgallery.util.FileNameResolver;
import ru.truba.touchgallery.util.FileUtils;

public class KDGalleryView extends RelativeLayout {
    /**
     * Owned by this view and given to the adapter in onCreate; it is cleared and refilled in
     * place, never replaced, so the adapter keeps holding the same instance.
     */
    private ArrayList<MediaItem> list = new ArrayList<>();
    private RelativeLayout multiImagesFrameRoot;
    public TextView indicatorView;
    private GalleryViewPager viewPager;
    public ImageAdapter adapter;
    /**
     * Zero-based position of the shown page, written by page selection and setCurrentIndex;
     * saveCurrentImage reads it to pick the item, and the indicator shows it plus one.
     */
    private int currentIndex;
    private Context mContext;
    private OnItemChangeListener onItemChangeListener;
    public TextView originalView;
    public TextView saveButton;
    public ImageView groupPicView;
    /**
     * 图片文件保存root地址
     */
    private String mSavePath;

    /**
     * Maps an item URL to the file name looked for under mSavePath; an empty result makes
     * saveCurrentImage report failure without starting any work.
     */
    FileNameResolver fileNameResolver = new DefaultFileNameResolver();

    /**
     * The host's callbacks: onPageSelected follows page changes, and onItemClick is fired by a
     * long press on a page, not by a tap.
     */
    public interface OnItemChangeListener {
        void onPageSelected(int position);

        void onItemClick(int position);
    }

    /**
     * Every constructor ends in onCreate, so the child views and the adapter exist once
     * construction returns.
     */
    public KDGalleryView(Context context) {
        super(context);
        onCreate(context);
    }

    public KDGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context);
    }

    public KDGalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onCreate(context);
    }

    /**
     * Copies the bytes of the file given second into the path given first, after creating that
     * path's parent folders, in 1 KB chunks. Returns true only when the whole copy and flush
     * finish; a null file returns false at once, and an IOException is printed and gives false.
     * Both streams are closed in finally, whichever way the copy ends.
     */
    private boolean copyFile(String sourceFilePath, File destFileApi)
    {
        boolean r = false;
        FileOutputStream fos = null;
        FileInputStream fis = null;

        if (destFileApi == null)
        {
            return r;
        }

        try
        {
            // Without its parent folders in place, opening the FileOutputStream would fail with a
            // FileNotFoundException.
            ensureParentDir(sourceFilePath);

            fos = new FileOutputStream(sourceFilePath);
            fis = new FileInputStream(destFileApi);

            byte[] buffer = new byte[1024];
            int read;
            // Only the bytes read each time are written, so a last partial chunk, e.g. 300 bytes
            // of a 1324-byte file, is not padded to 1024.
            while ((read = fis.read(buffer)) != -1)
            {
                fos.write(buffer, 0, read);
            }

            fos.flush();
            r = true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (fos != null)
                {
                    fos.close();
                }
                if (fis != null)
                {
                    fis.close();
                }
            }
            catch (IOException e)
            {
                // empty
            }
        }
        return r;
    }

    /**
     * Creates every missing folder above the given path; the result of mkdirs is ignored, so a
     * failure only shows when the file is opened.
     */
    private void ensureParentDir(String sourceFilePath)
    {
        File f = new File(sourceFilePath);
        if (f != null)
        {
            f.getParentFile().mkdirs();
        }
    }

    /**
     * One Toast shared by every call to showToast, so repeated messages replace the text of a
     * single toast instead of queuing new ones.
     */
    Toast toast;

    /**
     * Synchronized on this view. The first call creates the toast with mContext; later calls only
     * change its text and duration. Any exception from the toast is swallowed, so a failed message
     * never interrupts saving.
     */
    void showToast(String text, int length)
    {
        synchronized (this)
        {
            try
            {
                if (toast == null)
                {
                    toast = Toast.makeText(mContext, text, length);
                }
                toast.setText(text);
                toast.setDuration(length);
                toast.show();
            }
            catch (Exception e)
            {
                // empty
            }
        }
    }

    /**
     * Copies source into DCIM/Camera on external storage, named after the source file plus .gif
     * when mimeType equals image/gif in any letter case and .jpg otherwise; e.g. a cached file abc
     * becomes abc.jpg. Returns the absolute destination path, or an empty string when the copy
     * fails. If a file with that name already exists, its path is returned without copying or
     * scanning again.
     */
    String saveImageToGallery(Context context, File source, String mimeType)
    {
        String r = "";
        String noSuffix = source.getName();
        String name = mimeType != null && mimeType.equalsIgnoreCase("image/gif") ? noSuffix + ".gif" : noSuffix + ".jpg";

        String picPath = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator;
        File dest = new File(picPath, name);
        if (dest != null && dest.exists())
        {
            return dest.getAbsolutePath();
        }
        boolean success = copyFile(dest.getAbsolutePath(), source);
        if (!success)
        {
            return r;
        }
        // Both the scan broadcast and MediaScannerConnection.scanFile ask the system to index the
        // new file so gallery apps list it; the completion callback does nothing.
        Intent sendIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        sendIntent.setData(Uri.fromFile(dest));
        context.sendBroadcast(sendIntent);
        MediaScannerConnection.scanFile(getContext().getApplicationContext() , new String[]{dest.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
        r = dest.getAbsolutePath();
        return r;
    }

    /**
     * Returns this so the call can be chained.
     */
    public KDGalleryView setFileNameResolver(FileNameResolver fileNameResolver) {
        this.fileNameResolver = fileNameResolver;
        return this;
    }

    /**
     * Shows a toast and stops when external storage is not mounted. Otherwise it takes the item at
     * currentIndex, resolves its file name and runs an AsyncTask: doInBackground keeps the file at
     * mSavePath plus that name if it exists, and otherwise blocks on a Glide request for the item
     * URL to get a file. onPostExecute then copies the file into the gallery and shows the success
     * or failure toast. A null item or an empty file name shows the failure toast without starting
     * the task, and an empty list makes list.get throw.
     */
    public void saveCurrentImage() {
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state))
        {
            showToast(ResUtils.getString(R.string.gallery_view_1), Toast.LENGTH_SHORT);
            return;
        }
        final MediaItem item  = list.get(currentIndex);
        if (item != null) {
            final String fileName = fileNameResolver.getFileName(item.mUrl);
            if(!TextUtils.isEmpty(fileName)){
                new AsyncTask<String, Integer, String>() {
                    String url = "";

                    // These fields are set when the task object is built on the calling thread,
                    // before execute runs anything in the background.
                    String path =  mSavePath+ fileName;

                    File imageFile = new File(path) ;
                    @Override
                    protected String doInBackground(String... params) {

                        // An OutOfMemoryError during loading is swallowed and leaves imageFile as
                        // it was, so onPostExecute finds no file and reports failure.
                        try {
                            if(imageFile ==null ||!imageFile.exists()){
                                imageFile = (File) Glide.with(mContext).load(item.mUrl).i(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                            }
                        }catch (OutOfMemoryError e){

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String s) {

                        // Runs on the main thread. The gallery copy happens here, and url stays
                        // empty when no file exists, which selects the failure toast.
                        if(imageFile !=null &&imageFile.exists()){

                            url = saveImageToGallery(mContext,imageFile,item.mContentType);
                        }
                        if (!TextUtils.isEmpty(url)) {
                            showToast(ResUtils.getString(R.string.gallery_view_2), Toast.LENGTH_SHORT);
                        } else {
                            showToast(ResUtils.getString(R.string.gallery_view_3), Toast.LENGTH_SHORT);
                        }
                        super.onPostExecute(s);
                    }
                }.execute();
            }else{
                showToast(ResUtils.getString(R.string.gallery_view_3), Toast.LENGTH_SHORT);
            }
        } else {
            showToast(ResUtils.getString(R.string.gallery_view_3), Toast.LENGTH_SHORT);
        }
    }


    /**
     * Replaces the contents of list in place and notifies the adapter. Unlike setImages, it does
     * not touch the indicator, the pager's adapter or the position. data must not be null, because
     * ArrayList.addAll throws on null.
     */
    public void setData(List<MediaItem> data) {
        if (this.list != null) {
            this.list.clear();
            this.list.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks the pager for its position instead of returning currentIndex.
     */
    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public View getCurrentView() {
        View view = null;
        if (adapter != null) {
            view = adapter.getCurrentView();
        }
        return view;
    }

    /**
     * Returns the field itself, not a copy; it is the same list the adapter was given in onCreate.
     */
    public List<MediaItem> getData() {
        return this.list;
    }

    public RelativeLayout getMulti_images_frame_root() {
        return multiImagesFrameRoot;
    }

    /**
     * A null list is ignored. Otherwise its items replace those held in list, which the pager
     * shows and the indicator counts.
     */
    public void setImages(List<MediaItem> data, int currentIndex) {
        if (data != null) {
            // When the held list is passed back, the clear is skipped; otherwise it would empty
            // data before addAll copied from it.
            if (data != list) {
                list.clear();
                list.addAll(data);
            }
            // Shows a one-based position, e.g. index 0 with 5 items gives 1/5. The field
            // currentIndex is not updated here; the page callback updates it.
            indicatorView.setText(currentIndex + 1 + "/" + list.size());
            viewPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentIndex);
        }
    }


    /**
     * Inflates multi_images_frame into this view, takes the save folder once, finds the child
     * views and binds the adapter to list, then sets the indicator and click handlers.
     */
    public void onCreate(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.multi_images_frame, this);
        // The save folder is taken from FileUtils.getSaveDir only while mSavePath is empty, and
        // only when that call returns a folder.
        if (TextUtils.isEmpty(mSavePath))
        {
            File f = FileUtils.getSaveDir(mContext);
            if (f != null)
            {
                mSavePath = f.getAbsolutePath();
            }
        }
        multiImagesFrameRoot = (RelativeLayout) this.findViewById(R.id.multi_images_frame_root);
        indicatorView = (TextView) this.findViewById(R.id.tv_indicator);
        viewPager = (GalleryViewPager) this.findViewById(R.id.viewer);
        saveButton = (TextView) this.findViewById(R.id.btIvSave);
        groupPicView = (ImageView) this.findViewById(R.id.go_to_group_pic);
        adapter = new ImageAdapter(mContext, list);
        // Page selection keeps currentIndex and the indicator in step with the pager. Taps are
        // ignored here, and long presses are forwarded as onItemClick.
        adapter.setGalleryListener(new GalleryListener.GalleryPageListener() {

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                indicatorView.setText(currentIndex + 1 + "/" + list.size());
                if (onItemChangeListener != null) {
                    onItemChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onItemClick(int position, Object... args) {

            }

            @Override
            public void onItemLongClick(int position, Object... args) {
                if (onItemChangeListener != null) {
                    onItemChangeListener.onItemClick(position);
                }
            }


        });
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(currentIndex);
        // With list still empty at this point, the indicator reads 1/0 until setImages or a page
        // change rewrites it.
        indicatorView.setText(currentIndex + 1 + "/" + list.size());

        // 查看原图
        originalView = (TextView) this.findViewById(R.id.tv_original);
        originalView.setOnClickListener(clickListener);

        groupPicView.setOnClickListener(clickListener);
    }

    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v == saveButton) {

            } else if (v == originalView) {


            }
        }
    };


    /**
     * Moves the pager and indicator to a zero-based index. Throws IllegalStateException when the
     * views are missing or the index is past the end, e.g. index 5 with 5 items, since 5 < 6. The
     * field is assigned before these checks, so it keeps the new value even when one of them
     * throws.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        if (indicatorView == null) {
            throw new IllegalStateException(
                    "The mIndifyTv not initialized.");
        }
        if (viewPager == null) {
            throw new IllegalStateException(
                    "The mGalleryViewPager not initialized.");
        }
        if (list.size() < this.currentIndex + 1) {
            throw new IllegalStateException(
                    "The value of currentIndex must be less than list.size().");
        }

        viewPager.setCurrentItem(this.currentIndex);
        indicatorView.setText(this.currentIndex + 1 + "/" + list.size());
    }

    public void setMulti_images_frame_root(
            RelativeLayout multi_images_frame_root) {
        this.multiImagesFrameRoot = multi_images_frame_root;
    }

    /**
     * A null listener turns forwarding off; both forwarding paths check for null.
     */
    public void setOnItemChangeListener(OnItemChangeListener OnItemChangeListener) {
        this.onItemChangeListener = OnItemChangeListener;
    }
}
