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

    private final Activity m_Activity;
    private final String m_FileEndsWith;
    private final boolean m_OfferSystemPicker;
    private File m_CurrentPath;
    private boolean m_SelectDirectoryOption = false;
    private final List<FileSelectedListener> m_FileListeners = new ArrayList<>();
    private final List<DirectorySelectedListener> m_DirectoryListeners = new ArrayList<>();

    public FileDialog(Activity activity, File path, String fileEndsWith) {
        this(activity, path, fileEndsWith, false);
    }

    /**
     * An empty path starts in the external storage root. A null or empty fileEndsWith lists every
     * file. With offerSystemPicker the list starts with an entry that hands null to the file
     * listeners.
     */
    public FileDialog(Activity activity, File path, String fileEndsWith, boolean offerSystemPicker) {
        m_Activity = activity;
        m_FileEndsWith = fileEndsWith;
        m_OfferSystemPicker = offerSystemPicker;
        if (path == null || path.getPath().isEmpty()) {
            path = Environment.getExternalStorageDirectory();
        }
        m_CurrentPath = path;
    }

    public void addFileListener(FileSelectedListener listener) {
        m_FileListeners.add(listener);
    }

    public void addDirectoryListener(DirectorySelectedListener listener) {
        m_DirectoryListeners.add(listener);
    }

    public void setSelectDirectoryOption(boolean selectDirectoryOption) {
        m_SelectDirectoryOption = selectDirectoryOption;
    }

    public void showDialog() {
        // entries and names share the index; a null entry is the system picker
        final List<File> entries = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        if (m_OfferSystemPicker && !m_SelectDirectoryOption) {
            entries.add(null);
            names.add(SYSTEM_PICKER);
        }
        File parent = m_CurrentPath.getParentFile();
        if (parent != null) {
            entries.add(parent);
            names.add(PARENT_DIR);
        }
        File[] files = m_CurrentPath.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (f.isDirectory()) {
                    entries.add(f);
                    names.add(f.getName() + "/");
                }
            }
            if (!m_SelectDirectoryOption) {
                for (File f : files) {
                    if (f.isFile() && (m_FileEndsWith == null || m_FileEndsWith.isEmpty() || f.getName().endsWith(m_FileEndsWith))) {
                        entries.add(f);
                        names.add(f.getName());
                    }
                }
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(m_Activity);
        builder.setTitle(m_CurrentPath.getPath());
        if (m_SelectDirectoryOption) {
            builder.setPositiveButton("Select folder", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    for (DirectorySelectedListener listener : m_DirectoryListeners) {
                        listener.directorySelected(m_CurrentPath);
                    }
                }
            });
        }
        builder.setNegativeButton("Cancel", null);
        builder.setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                File chosen = entries.get(which);
                if (chosen != null && chosen.isDirectory()) {
                    m_CurrentPath = chosen;
                    showDialog();
                    return;
                }
                for (FileSelectedListener listener : m_FileListeners) {
                    listener.fileSelected(chosen);
                }
            }
        });
        builder.show();
    }
}
