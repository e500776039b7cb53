package com.jaldaren.r485.mapsr485companion2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * In-app file and folder chooser. It lists one folder in an AlertDialog; tapping a folder or ".."
 * opens it. In file mode tapping a file hands it to the file listeners. In folder mode only folders
 * are listed, and the "Select folder" button hands the folder shown to the folder listeners.
 */
public class FileDialog {

    public interface FileSelectedListener {
        void fileSelected(File file);
    }

    public interface DirectorySelectedListener {
        void directorySelected(File directory);
    }

    private static final String PARENT_DIR = "..";
    private static final String SYSTEM_PICKER = "Other file browser...";

    private final Activity activity;
    private final String fileEndsWith;
    private final boolean offerSystemPicker;
    private File currentPath;
    private boolean selectDirectoryOption = false;
    private final List<FileSelectedListener> fileListeners = new ArrayList<>();
    private final List<DirectorySelectedListener> directoryListeners = new ArrayList<>();

    public FileDialog(Activity activity, File path, String fileEndsWith) {
        this(activity, path, fileEndsWith, false);
    }

    /**
     * An empty path starts in the external storage root. A null or empty fileEndsWith lists every
     * file. With offerSystemPicker the list starts with an entry that hands null to the file
     * listeners.
     */
    public FileDialog(Activity activity, File path, String fileEndsWith, boolean offerSystemPicker) {
        this.activity = activity;
        this.fileEndsWith = fileEndsWith;
        this.offerSystemPicker = offerSystemPicker;
        if (path == null || path.getPath().isEmpty()) {
            path = Environment.getExternalStorageDirectory();
        }
        this.currentPath = path;
    }

    public void addFileListener(FileSelectedListener listener) {
        fileListeners.add(listener);
    }

    public void addDirectoryListener(DirectorySelectedListener listener) {
        directoryListeners.add(listener);
    }

    public void setSelectDirectoryOption(boolean selectDirectoryOption) {
        this.selectDirectoryOption = selectDirectoryOption;
    }

    public void showDialog() {
        // entries and names share the index; a null entry is the system picker
        final List<File> entries = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        if (offerSystemPicker && !selectDirectoryOption) {
            entries.add(null);
            names.add(SYSTEM_PICKER);
        }
        File parent = currentPath.getParentFile();
        if (parent != null) {
            entries.add(parent);
            names.add(PARENT_DIR);
        }
        File[] files = currentPath.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (f.isDirectory()) {
                    entries.add(f);
                    names.add(f.getName() + "/");
                }
            }
            if (!selectDirectoryOption) {
                for (File f : files) {
                    if (f.isFile() && (fileEndsWith == null || fileEndsWith.isEmpty() || f.getName().endsWith(fileEndsWith))) {
                        entries.add(f);
                        names.add(f.getName());
                    }
                }
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(currentPath.getPath());
        if (selectDirectoryOption) {
            builder.setPositiveButton("Select folder", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    for (DirectorySelectedListener listener : directoryListeners) {
                        listener.directorySelected(currentPath);
                    }
                }
            });
        }
        builder.setNegativeButton("Cancel", null);
        builder.setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                File chosen = entries.get(which);
                if (chosen != null && chosen.isDirectory()) {
                    currentPath = chosen;
                    showDialog();
                    return;
                }
                for (FileSelectedListener listener : fileListeners) {
                    listener.fileSelected(chosen);
                }
            }
        });
        builder.show();
    }
}
