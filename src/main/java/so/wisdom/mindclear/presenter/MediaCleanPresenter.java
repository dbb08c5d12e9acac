/*
 * Turns the cached ScanRule into rows grouped by day: start fills the flat list and startTabs
 * fills the photo and video lists. Each builder clears every selection and hands the result to the
 * view. All selection changes pass through onFileSelected, which keeps selectedFiles, the select
 * mode, the count and the select-all text in step. deleteSelected only asks the view to confirm
 * the chosen paths. refresh drops the selected rows, prunes vanished files from the cached rule
 * and rebuilds. Call attachView before anything else, and call filterBy before start or startTabs
 * so the selection methods act on the lists that were built.
 */
package so.wisdom.mindclear.presenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import so.wisdom.mindclear.model.DefaultFileItem;
import so.wisdom.mindclear.model.FileItem;
import so.wisdom.mindclear.model.ScanRule;
import so.wisdom.mindclear.model.DateGroup;
import so.wisdom.mindclear.data.CacheHolder;

/**
 * Presents scanned media as rows grouped by day. Each list holds a DateGroup header followed by
 * the FileItem rows of that day. mediaType decides whether the flat list items or the pair
 * photoItems and videoItems is active, and every selection method branches on it.
 */
public class MediaCleanPresenter implements ResultContract.Presenter {
    /**
     * Source of the ScanRule that start, startTabs and refresh read.
     */
    private CacheHolder cacheHolder;
    private ResultContract.View view;
    /**
     * Flat list used when mediaType is 0: each DateGroup header is followed by the rows of that
     * day.
     */
    private List<Object> items = new ArrayList<>();

    /**
     * Split lists used for any other mediaType. Only startTabs fills them.
     */
    private List<Object> photoItems = new ArrayList<>();
    private List<Object> videoItems = new ArrayList<>();

    /**
     * Rows whose selected flag is set. Its size controls enterSelectMode, exitSelectMode and the
     * select count.
     */
    private Set<FileItem> selectedFiles = new HashSet<>();
    /**
     * Headers whose enabled flag is set. They are counted with selectedFiles against the list
     * sizes to set the select-all text.
     */
    private Set<Object> selectedGroups = new HashSet<>();
    // 0: single list in items, otherwise photos and videos in separate lists
    private int mediaType = 0;

    public MediaCleanPresenter(CacheHolder cacheHolder) {
        this.cacheHolder = cacheHolder;
    }

    @Override
    public void attachView(ResultContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
        // With no cached rule, items stays empty and the progress indicator is only hidden.
        ScanRule rule = cacheHolder.getCache();
        // Clearing the selection sets here means rebuilt rows start unselected, even for files
        // that were selected before.
        items.clear();
        selectedFiles.clear();
        selectedGroups.clear();

        if (rule == null) {
            // The view has no progress to show; hideProgress below still runs.
        } else {
            view.showInfo(rule);

            // One Calendar is reused for every file. Each pass overwrites the time and the four
            // fields zeroed below.
            Calendar calendar = Calendar.getInstance();
            Map<Long, ArrayList<File>> dateSet = new HashMap<>();

            ListIterator<File> files = rule.foundFiles.listIterator();
            for (; files.hasNext(); ) {
                File file = files.next();
                // date time
                calendar.setTimeInMillis(file.lastModified());
                // Zeroing the time fields turns lastModified into local midnight of that day.
                // Files changed at 09:00 and 18:30 on the same day get the same key.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                Long date = calendar.getTimeInMillis();
                // A new bucket is made the first time a day is seen. Later files of that day are
                // appended in foundFiles order.
                if (!dateSet.containsKey(date)) {
                    dateSet.put(date, new ArrayList<>());
                }

                ArrayList<File> list = dateSet.get(date);
                list.add(file);
            }

            List<Long> dates = new ArrayList<>(dateSet.keySet());
            // The keys are epoch milliseconds, so reverse order puts the newest day first.
            Collections.sort(dates, Collections.reverseOrder());

            for (Long key : dates) {
                // The header collects the absolute path of every file of its day in tags. Group
                // selection later finds its rows by these paths.
                DateGroup group = new DateGroup(key);
                items.add(group);

                List<File> examined = dateSet.get(key);
                for (File e : examined) {
                    group.tags.add(e.getAbsolutePath());

                    // Kinds 3 and 4 get a DefaultFileItem and kind 2 a plain FileItem. For any
                    // other kind the header and its tags are still added, but no rows follow it.
                    if (rule.kind == 3) {
                        FileItem fileItem = new DefaultFileItem(e);
                        items.add(fileItem);
                    } else if (rule.kind == 4) {
                        FileItem fileItem = new DefaultFileItem(e);
                        items.add(fileItem);
                    } else if (rule.kind == 2) {
                        FileItem fileItem = new FileItem(e);
                        items.add(fileItem);
                    }
                }
            }

            view.showItems(items);
        }
        // Runs whether or not a rule was cached.
        view.hideProgress();
    }

    /**
     * Builds the split layout with the same day grouping as start, but photos and videos go into
     * separate lists shown through showTabItems. items is left untouched.
     */
    @Override
    public void startTabs() {
        // Same setup as start, except that items keeps its contents.
        ScanRule rule = cacheHolder.getCache();
        photoItems.clear();
        videoItems.clear();

        selectedFiles.clear();
        selectedGroups.clear();

        if (rule == null) {
            // The view has no progress to show; hideProgress below still runs.
        } else {
            view.showInfo(rule);

            Calendar calendar = Calendar.getInstance();
            Map<Long, ArrayList<File>> photoSet = new HashMap<>();
            Map<Long, ArrayList<File>> videoSet = new HashMap<>();

            ListIterator<File> files = rule.foundFiles.listIterator();
            for (; files.hasNext(); ) {
                File file = files.next();
                // date time
                calendar.setTimeInMillis(file.lastModified());
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                Long date = calendar.getTimeInMillis();
                // A path ending in mp4, avi or mkv goes to the video buckets. Every other path
                // goes to the photo buckets.
                if (file.getPath().endsWith("mp4") || file.getPath().endsWith("avi") || file.getPath().endsWith("mkv")) {
                    // video file
                    if (!videoSet.containsKey(date)) {
                        videoSet.put(date, new ArrayList<>());
                    }

                    ArrayList<File> list = videoSet.get(date);
                    list.add(file);

                } else {
                    // photo file
                    if (!photoSet.containsKey(date)) {
                        photoSet.put(date, new ArrayList<>());
                    }

                    ArrayList<File> list = photoSet.get(date);
                    list.add(file);
                }
            }

            // photo
            List<Long> dates = new ArrayList<>(photoSet.keySet());
            List<Long> movies = new ArrayList<>(videoSet.keySet());

            // Each list is sorted on its own, so a day can have a header in both tabs.
            Collections.sort(dates, Collections.reverseOrder());
            Collections.sort(movies, Collections.reverseOrder());

            for (Long key : dates) {
                DateGroup group = new DateGroup(key);
                photoItems.add(group);

                List<File> examined = photoSet.get(key);
                for (File e : examined) {
                    group.tags.add(e.getAbsolutePath());
                    // Same kind-to-row rule as in start.
                    if (rule.kind == 3) {
                        FileItem fileItem = new DefaultFileItem(e);
                        photoItems.add(fileItem);
                    } else if (rule.kind == 4) {
                        FileItem fileItem = new DefaultFileItem(e);
                        photoItems.add(fileItem);
                    } else if (rule.kind == 2) {
                        FileItem fileItem = new FileItem(e);
                        photoItems.add(fileItem);
                    }
                }
            }

            // video
            for (Long key : movies) {
                DateGroup group = new DateGroup(key);
                videoItems.add(group);

                List<File> examined = videoSet.get(key);
                for (File e : examined) {
                    group.tags.add(e.getAbsolutePath());
                    if (rule.kind == 3) {
                        FileItem fileItem = new DefaultFileItem(e);
                        videoItems.add(fileItem);
                    } else if (rule.kind == 4) {
                        FileItem fileItem = new DefaultFileItem(e);
                        videoItems.add(fileItem);
                    } else if (rule.kind == 2) {
                        FileItem fileItem = new FileItem(e);
                        videoItems.add(fileItem);
                    }
                }
            }
            // Both lists are sent together even though only one tab may have changed.
            view.showTabItems(photoItems, videoItems);
        }
        view.hideProgress();
    }

    @Override
    public void onGroupSelected(DateGroup group) {
        // avoid reference link
        Set<String> links = new HashSet<>(group.tags);

        // The header is found by indexOf, and the scan starts at the row after it. If the header
        // is absent, indexOf gives -1 and the scan starts at index 0.
        int current = items.indexOf(group);
        // Stops at the end of the list or once every tagged path is matched. For a day with 3
        // files, the loop ends right after the third matching row.
        while (++current < items.size() && !links.isEmpty()) {
            Object obj = items.get(current);
            // Headers are stepped over. The ++current in the loop condition still advances the
            // index, so continue cannot loop forever.
            if (!(obj instanceof FileItem)) {
                continue;
            }

            FileItem fileItem = (FileItem) obj;
            String path = fileItem.getFile().getAbsolutePath();
            // A row whose path is not in this header's tags, such as a row from the next day, is
            // left unchanged.
            if (!links.contains(path)) {
                continue;
            }

            // Each row copies the header's enabled flag, which the caller has already set.
            fileItem.selected = group.enabled;
            links.remove(path);

            // Passing each row through onFileSelected keeps selectedFiles and the select mode
            // state in step with the flag.
            this.onFileSelected(fileItem);
        }

        // The header joins or leaves selectedGroups on its own, since onFileSelected only tracks
        // rows.
        if (group.enabled) {
            selectedGroups.add(group);
        } else {
            selectedGroups.remove(group);
        }

        // onFileSelected has already updated the state for each row. This last call also counts
        // the header change.
        view.showItems(items);
        updateSelectionState();
    }

    @Override
    public void onTabGroupSelected(DateGroup group, int type) {
        // Copied so that removing matched paths leaves group.tags unchanged.
        Set<String> links = new HashSet<>(group.tags);
        // 0: photo list, otherwise video list
        if (type == 0) {
            // The same forward walk as onGroupSelected, run on the photo list.
            int current = photoItems.indexOf(group);
            while (++current < photoItems.size() && !links.isEmpty()) {
                Object obj = photoItems.get(current);
                if (!(obj instanceof FileItem)) {
                    continue;
                }

                FileItem fileItem = (FileItem) obj;
                String path = fileItem.getFile().getAbsolutePath();
                if (!links.contains(path)) {
                    continue;
                }

                fileItem.selected = group.enabled;
                links.remove(path);

                this.onFileSelected(fileItem);
            }
        } else {
            // Any type other than 0 walks the video list. As in the photo branch, a header that is
            // not found makes the scan start at index 0.
            int current = videoItems.indexOf(group);
            while (++current < videoItems.size() && !links.isEmpty()) {
                Object obj = videoItems.get(current);
                if (!(obj instanceof FileItem)) {
                    continue;
                }

                FileItem fileItem = (FileItem) obj;
                String path = fileItem.getFile().getAbsolutePath();
                if (!links.contains(path)) {
                    continue;
                }

                fileItem.selected = group.enabled;
                links.remove(path);

                this.onFileSelected(fileItem);
            }
        }

        if (group.enabled) {
            selectedGroups.add(group);
        } else {
            selectedGroups.remove(group);
        }
        view.showTabItems(photoItems, videoItems);
        updateSelectionState();
    }

    @Override
    public void onFileSelected(FileItem item) {
        // enterSelectMode fires only when the first file enters an empty selection, and
        // exitSelectMode only when the last one leaves.
        if (item.selected) {
            // The size is checked before the add, so enterSelectMode fires only on the change from
            // 0 to 1.
            if (selectedFiles.size() == 0) {
                view.enterSelectMode();
            }
            // Adding a row object that is already in the set keeps a single entry, so the count
            // does not grow.
            selectedFiles.add(item);
        } else {
            // Removing a row that is not in the set leaves the size as it was. If the set is
            // already empty, exitSelectMode still fires.
            selectedFiles.remove(item);
            if (selectedFiles.size() == 0) {
                view.exitSelectMode();
            }
        }
        updateSelectionState();
    }

    private void updateSelectionState() {
        // The count covers rows only. Headers are added in the next line just for the select-all
        // check.
        view.updateSelectCount(selectedFiles.size());
        int total = selectedGroups.size() + selectedFiles.size();

        if (mediaType == 0) {
            // selectedGroups might add or remove when selectedFiles changed
            if (total + 1 == items.size()) {
                view.updateSelectAllText(false);
            } else if (total == items.size()) {
                view.updateSelectAllText(true);
            }
        }else{
            // selectedGroups might add or remove when selectedFiles changed
            if (total + 1 == photoItems.size()+videoItems.size()) {
                view.updateSelectAllText(false);
            } else if (total == photoItems.size()+videoItems.size()) {
                view.updateSelectAllText(true);
            }
        }
    }

    /**
     * Works as a two-step back: if anything is selected, it only clears the selection and stays.
     * view.closePage is called only when nothing was selected.
     */
    @Override
    public void stop() {
        // Set when any header or row was cleared, in the one list or the two.
        boolean unchecked = false;

        if(mediaType == 0){
            for (Object o : items) {
                // 1. first dimension
                if (o instanceof DateGroup) {
                    DateGroup group = (DateGroup) o;
                    if (group.enabled) {
                        group.enabled = false;
                        // Headers are cleared directly and never pass through onFileSelected.
                        selectedGroups.remove(o);
                        unchecked = true;
                    }
                }

                // 2. second dimension
                if (o instanceof FileItem) {
                    FileItem fileItem = (FileItem) o;
                    if (fileItem.selected) {
                        fileItem.selected = false;
                        // With the flag cleared first, onFileSelected drops the file from
                        // selectedFiles and emits exitSelectMode when it was the last one.
                        onFileSelected(fileItem);
                        unchecked = true;
                    }
                }
            }
        }else{
            // Photo list first, then video list. A selection in either one keeps the page open.
            for (Object o : photoItems) {
                // 1. first dimension
                if (o instanceof DateGroup) {
                    DateGroup group = (DateGroup) o;
                    if (group.enabled) {
                        group.enabled = false;
                        selectedGroups.remove(o);
                        unchecked = true;
                    }
                }

                // 2. second dimension
                if (o instanceof FileItem) {
                    FileItem fileItem = (FileItem) o;
                    if (fileItem.selected) {
                        fileItem.selected = false;
                        onFileSelected(fileItem);
                        unchecked = true;
                    }
                }
            }

            for (Object o : videoItems) {
                // 1. first dimension
                if (o instanceof DateGroup) {
                    DateGroup group = (DateGroup) o;
                    if (group.enabled) {
                        group.enabled = false;
                        selectedGroups.remove(o);
                        unchecked = true;
                    }
                }

                // 2. second dimension
                if (o instanceof FileItem) {
                    FileItem fileItem = (FileItem) o;
                    if (fileItem.selected) {
                        fileItem.selected = false;
                        onFileSelected(fileItem);
                        unchecked = true;
                    }
                }
            }
        }

        if (unchecked) {
            if(mediaType == 0) {
                // view
                view.showItems(items);
            }else{
                view.showTabItems(photoItems,videoItems);
            }

            // Sent again after the loops, even if a row's onFileSelected already sent
            // exitSelectMode.
            view.updateSelectAllText(false);
            view.exitSelectMode();
        } else {
            // Nothing was selected, so back leaves the page.
            view.closePage();
        }
    }

    @Override
    public void selectAll() {
        if(mediaType == 0){
            // Everything counted means deselect all; any other count means select all. With 5
            // entries and 4 selected, this selects all.
            if (selectedGroups.size() + selectedFiles.size() == items.size()) {
                setAllSelected(false);
            } else {
                setAllSelected(true);
            }
        }else {
            if (selectedGroups.size() + selectedFiles.size() == photoItems.size()+videoItems.size()) {
                setAllSelected(false);
            } else {
                setAllSelected(true);
            }
        }
    }

    @Override
    public void deleteSelected() {
        List<String> paths = new ArrayList<>();
        // Only rows give paths; headers add nothing. The paths follow HashSet iteration order.
        for (FileItem selectedFile : selectedFiles) {
            paths.add(selectedFile.getFile().getAbsolutePath());
        }

        // Nothing is removed here. Rows leave the lists only when refresh runs.
        view.confirmDelete(paths);
    }

    @Override
    public void refresh() {
        if(mediaType == 0){
            // Removing through the iterator changes the list during the walk without a
            // ConcurrentModificationException.
            ListIterator<Object> iterator = items.listIterator();

            while (iterator.hasNext()) {
                Object o = iterator.next();
                if (o instanceof DateGroup) {
                    DateGroup group = (DateGroup) o;
                    if (group.enabled) {
                        iterator.remove();
                    }
                } else if (o instanceof FileItem) {
                    FileItem fileItem = (FileItem) o;
                    if (fileItem.selected) {
                        iterator.remove();
                    }
                }
            }
        }else{
            ListIterator<Object> photoIt = photoItems.listIterator();
            while (photoIt.hasNext()) {
                Object o = photoIt.next();
                if (o instanceof DateGroup) {
                    DateGroup group = (DateGroup) o;
                    if (group.enabled) {
                        photoIt.remove();
                    }
                } else if (o instanceof FileItem) {
                    FileItem fileItem = (FileItem) o;
                    if (fileItem.selected) {
                        photoIt.remove();
                    }
                }
            }

            ListIterator<Object> videoIt = videoItems.listIterator();
            while (videoIt.hasNext()) {
                Object o = videoIt.next();
                if (o instanceof DateGroup) {
                    DateGroup group = (DateGroup) o;
                    if (group.enabled) {
                        videoIt.remove();
                    }
                } else if (o instanceof FileItem) {
                    FileItem fileItem = (FileItem) o;
                    if (fileItem.selected) {
                        videoIt.remove();
                    }
                }
            }
        }

        // The selected entries were just removed, so both sets are emptied to match.
        selectedGroups.clear();
        selectedFiles.clear();

        // view
        if(mediaType == 0) {
            view.showItems(items);
        }else{
            view.showTabItems(photoItems,videoItems);
        }

        view.updateSelectAllText(false);
        view.exitSelectMode();

        // make sure we only check valid objects when refresh
        ListIterator<File> files = this.cacheHolder.getCache().foundFiles.listIterator();
        // Removes files that no longer exist from the cached rule's foundFiles, so the rebuild
        // shows only files still on disk.
        while (files.hasNext()) {
            File file = files.next();
            if (!file.exists()) {
                files.remove();
            }
        }
        if(mediaType == 0) {
            // The rebuild clears the lists and groups them again. A day with no files left gets no
            // header, and every remaining row starts unselected.
            start();
        }else{
            startTabs();
        }
    }

    @Override
    public void filterBy(int mediaType) {
        // Only records the layout; nothing is rebuilt until start or startTabs runs.
        this.mediaType = mediaType;
    }

    /**
     * Sets every header and row of the active lists to the given state. Each row goes through
     * onFileSelected, so enterSelectMode or exitSelectMode may fire during the loop. The final
     * updateSelectAllText settles the indicator.
     */
    private void setAllSelected(boolean selected) {
        if(mediaType == 0) {
            for (Object o : items) {
                // Headers are set directly rather than through onGroupSelected, so there is no
                // extra scan for each header.
                if (o instanceof DateGroup) {
                    ((DateGroup) o).enabled = selected;
                    if (selected) {
                        selectedGroups.add(o);
                    } else {
                        selectedGroups.remove(o);
                    }
                } else if (o instanceof FileItem) {
                    FileItem fileItem = (FileItem) o;
                    fileItem.selected = selected;
                    // Every row passes through onFileSelected, so selectedFiles ends up holding
                    // every row or none.
                    this.onFileSelected(fileItem);
                }
            }
        }else{
            for (Object o : photoItems) {
                if (o instanceof DateGroup) {
                    ((DateGroup) o).enabled = selected;
                    if (selected) {
                        selectedGroups.add(o);
                    } else {
                        selectedGroups.remove(o);
                    }
                } else if (o instanceof FileItem) {
                    FileItem fileItem = (FileItem) o;
                    fileItem.selected = selected;
                    this.onFileSelected(fileItem);
                }
            }

            // Runs after the photo loop. The two lists share selectedFiles and selectedGroups.
            for (Object o : videoItems) {
                if (o instanceof DateGroup) {
                    ((DateGroup) o).enabled = selected;
                    if (selected) {
                        selectedGroups.add(o);
                    } else {
                        selectedGroups.remove(o);
                    }
                } else if (o instanceof FileItem) {
                    FileItem fileItem = (FileItem) o;
                    fileItem.selected = selected;
                    this.onFileSelected(fileItem);
                }
            }
        }

        // Sets the text to the requested state, whatever the calls inside the loops last sent.
        view.updateSelectAllText(selected);
        if(mediaType == 0) {
            view.showItems(items);
        }else{
            view.showTabItems(photoItems,videoItems);
        }
    }
}
