/*
 * Splits the large files delivered through ItemListCallback into video, audio and other groups by
 * suffix, and fills one row per non-empty group with its count and total size. onLoaded replaces
 * the list, and updateCategories resets and refills the three groups and their byte sums. Each
 * update method then fills or hides its own row. onClick reads the groups built by the last load,
 * stores the one matching the tapped row in CleanResultStore and opens the item list screen titled
 * for that group.
 */
package so.wisdom.mindclear.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.StorageUtils;
import so.wisdom.common.model.FileInfo;
import so.wisdom.common.utils.FileUtil;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.cleanstate.ItemListCallback;
import so.wisdom.mindclear.activity.clean.DeepItemListActivity;
import so.wisdom.mindclear.data.CleanResultStore;

public class LargeItemFileView implements View.OnClickListener, ItemListCallback<FileInfo> {

    private View rootView;
    private Context context;
    /**
     * Holds every file from the latest load, including images that fall into no group. This is the
     * list handed on when the root itself is tapped.
     */
    private ArrayList<FileInfo> files = new ArrayList<>();
    private ArrayList<FileInfo> videoFiles = new ArrayList<>();
    private ArrayList<FileInfo> musicFiles = new ArrayList<>();
    private ArrayList<FileInfo> otherFiles = new ArrayList<>();
    private ViewGroup videoLayout;
    private TextView videoTitle;
    private TextView videoDesc;
    private TextView videoSize;
    private ViewGroup musicLayout;
    private TextView musicTitle;
    private TextView musicDesc;
    private TextView musicSize;
    private ViewGroup fileLayout;
    private TextView fileTitle;
    private TextView fileDesc;
    private TextView fileSize;
    /**
     * Byte sums per group, taken from FileInfo.getSize and reset at the start of every
     * updateCategories.
     */
    private long videoBytes = 0;
    private long musicBytes = 0;
    private long otherBytes = 0;

    public LargeItemFileView(View rootView) {
        this.rootView = rootView;
        this.context = rootView.getContext();
        // The root and the three group layouts share this listener. A tap on the root itself opens
        // the list of all large files with the generic title.
        this.rootView.setOnClickListener(this);
        initViews();
    }

    public void initViews() {
        videoLayout = (ViewGroup) rootView.findViewById(R.id.video_layout);
        musicLayout = (ViewGroup) rootView.findViewById(R.id.music_layout);
        fileLayout = (ViewGroup) rootView.findViewById(R.id.file_layout);
        videoLayout.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        fileLayout.setOnClickListener(this);

        videoTitle = (TextView) rootView.findViewById(R.id.video_tittle);
        videoDesc = (TextView) rootView.findViewById(R.id.video_desc);
        videoSize = (TextView) rootView.findViewById(R.id.video_size);

        musicTitle = (TextView) rootView.findViewById(R.id.music_tittle);
        musicDesc = (TextView) rootView.findViewById(R.id.music_desc);
        musicSize = (TextView) rootView.findViewById(R.id.music_size);

        fileTitle = (TextView) rootView.findViewById(R.id.file_tittle);
        fileDesc = (TextView) rootView.findViewById(R.id.file_desc);
        fileSize = (TextView) rootView.findViewById(R.id.file_size);
    }

    @Override
    public void onLoaded(List<FileInfo> list) {
        // 所有大文件
        files.clear();
        // The list is copied rather than kept, so the groups reflect it as it was on delivery. A
        // null list would make addAll throw.
        files.addAll(list);
        updateCategories();
    }

    private void updateCategories() {
        // Sums and groups are reset first, so a second load does not add to the first.
        videoBytes = 0;
        musicBytes = 0;
        otherBytes = 0;
        videoFiles.clear();
        musicFiles.clear();
        otherFiles.clear();
        if (files.size() > 0) {
            for (FileInfo info : files) {
                // The suffix is taken from the full path, and the checks run video, then audio,
                // then image. A suffix passing more than one test lands in the first. For example,
                // two video files of 100 MB and 50 MB give a videoBytes of 150 MB.
                String suffix = FileUtil.getFileSuffix(info.getPath());
                if (FileUtil.isVideoFile(suffix)) {
                    videoBytes += info.getSize();
                    videoFiles.add(info);
                } else if (FileUtil.isAudioFile(suffix)) {
                    musicBytes += info.getSize();
                    musicFiles.add(info);
                } else if (FileUtil.isImageFile(suffix)) {
                    // not counted in any category
                } else {
                    // Anything FileUtil does not class as video, audio or image counts as other.
                    otherBytes += info.getSize();
                    otherFiles.add(info);
                }

            }

            CleanLog.debug("LargeItemFileView", "updateView videol:" + videoBytes);
            CleanLog.debug("LargeItemFileView", "updateView musicl:" + musicBytes);
            CleanLog.debug("LargeItemFileView", "updateView otherl:" + otherBytes);

            updateVideoCategory();
            updateMusicCategory();
            updateOtherCategory();
        } else {
            // With no files the whole card is hidden and none of the row updates run.
            rootView.setVisibility(View.GONE);
        }
    }

    private void updateVideoCategory() {
        if (videoFiles.size() > 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String tip1 = context.getString(R.string.find_text);
            String tip2 = context.getString(R.string.num_unit, videoFiles.size());
            builder.append(tip1);
            builder.append(tip2);
            // The red span runs from the end of find_text to the end of the count, so only the
            // count is coloured and the video label appended after it is not. With 3 videos, only
            // the num_unit text for 3 is red.
            builder.setSpan(new ForegroundColorSpan(Color.RED), tip1.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(context.getString(R.string.video));
            videoTitle.setText(builder);
            videoDesc.setText(context.getString(R.string.big_video_desc));
            String tip = StorageUtils.formatFileSize(videoBytes);
            videoSize.setText(tip);
        } else {
            // An empty video group hides its row, so that row can no longer be tapped.
            videoLayout.setVisibility(View.GONE);
        }
    }

    private void updateMusicCategory() {
        if (musicFiles.size() > 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String tip1 = context.getString(R.string.find_text);
            // The audio row formats its count with music_unit, while the video and other rows use
            // num_unit.
            String tip2 = context.getString(R.string.music_unit, musicFiles.size());
            builder.append(tip1);
            builder.append(tip2);
            builder.setSpan(new ForegroundColorSpan(Color.RED), tip1.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(context.getString(R.string.audio_2));
            musicTitle.setText(builder);
            musicDesc.setText(context.getString(R.string.big_music_desc));
            String tip = StorageUtils.formatFileSize(musicBytes);
            musicSize.setText(tip);
        } else {
            musicLayout.setVisibility(View.GONE);
        }
    }


    private void updateOtherCategory() {
        // Built the same way as the video row, with the other_file label and the other group's
        // count and byte sum.
        if (otherFiles.size() > 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String tip1 = context.getString(R.string.find_text);
            String tip2 = context.getString(R.string.num_unit, otherFiles.size());
            builder.append(tip1);
            builder.append(tip2);
            builder.setSpan(new ForegroundColorSpan(Color.RED), tip1.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(context.getString(R.string.other_file));
            fileTitle.setText(builder);
            fileDesc.setText(context.getString(R.string.big_other_desc));
            String tip = StorageUtils.formatFileSize(otherBytes);
            fileSize.setText(tip);
        } else {
            fileLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each group row replaces the default title with its group label and stores only that
        // group's files, so the list screen is given one group at a time.
        String title = context.getString(R.string.big_big_file_title);
        Intent intent = new Intent(context, DeepItemListActivity.class);
        if (id == R.id.video_layout) {
            title = context.getString(R.string.video);
            CleanResultStore.getInstance().setLargeFiles(videoFiles);
        } else if (id == R.id.music_layout) {
            title = context.getString(R.string.audio_2);
            CleanResultStore.getInstance().setLargeFiles(musicFiles);
        } else if (id == R.id.file_layout) {
            title = context.getString(R.string.other_file);
            CleanResultStore.getInstance().setLargeFiles(otherFiles);
        } else {
            CleanResultStore.getInstance().setLargeFiles(files);
        }
        // The title travels as the title extra, while the files travel through CleanResultStore,
        // which is set before startActivity in every branch.
        intent.putExtra("title", title);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
