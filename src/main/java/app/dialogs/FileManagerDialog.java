package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.DialogFragment;

import com.obnebex.saaxplayer.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

@SuppressLint("ValidFragment")
public class FileManagerDialog extends DialogFragment implements View.OnClickListener {
    public Dialog dialog;
    public FolderSelectListener listener;

    public TextView emptyText;
    public TextView titleView;
    public RecyclerView directoryList;
    public DirectoryAdapter directoryAdapter;

    public RecyclerView headerList;
    public BreadcrumbAdapter breadcrumbAdapter;


    public TextView btnCancel, btnOk;

    /**
     * Null until a directory loads. Holds the path handed to the listener on OK.
     */
    public String currentPath;
    public File rootDir;
    public ImageView newFolderButton;

    /**
     * Both lists are replaced on each load rather than cleared. The adapters read these fields at
     * bind time, so they pick up the new lists.
     */
    public ArrayList<FolderEntry> directories = new ArrayList<>();
    public ArrayList<FolderEntry> breadcrumbs = new ArrayList<>();

    // The system re-creates the dialog through this after a rotation or a process restore. The
    // listener is not re-created with it, so onCreate then removes the dialog before it shows.
    public FileManagerDialog() {
    }

    public FileManagerDialog(FolderSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_filenamager);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        emptyText = (TextView) dialog.findViewById(R.id.tv_pressok);
        titleView = (TextView) dialog.findViewById(R.id.tv_title);

        directoryList = (RecyclerView) dialog.findViewById(R.id.rv_directory);
        headerList = (RecyclerView) dialog.findViewById(R.id.rv_header);

        btnCancel = (TextView) dialog.findViewById(R.id.tv_cancle);
        btnOk = (TextView) dialog.findViewById(R.id.tv_ok);
        newFolderButton = (ImageView) dialog.findViewById(R.id.iv_newfolder);

        // "type" 0, 1 and 2 title the dialog copy, move or unhide. The same value is passed back
        // on OK.
        if (getArguments().getInt("type", 0) == 0) {
            titleView.setText("Copy to");
        } else if (getArguments().getInt("type", 0) == 1) {
            titleView.setText("Move to");
        } else if (getArguments().getInt("type", 0) == 2) {
            titleView.setText("Unhide to");
        }

        directoryAdapter = new DirectoryAdapter();
        directoryList.setHasFixedSize(true);
        directoryList.setLayoutManager(new LinearLayoutManager(getActivity()));
        directoryList.setAdapter(directoryAdapter);

        breadcrumbAdapter = new BreadcrumbAdapter();
        headerList.setHasFixedSize(true);
        // Breadcrumbs scroll horizontally, root first.
        headerList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        headerList.setAdapter(breadcrumbAdapter);

        // This root also ends every breadcrumb trail.
        rootDir = Environment.getExternalStorageDirectory();
        loadDirectory(rootDir.getAbsolutePath());
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        newFolderButton.setOnClickListener(this);

        return dialog;
    }

    public final void loadDirectory(String path) {
        File file = new File(path);
        // A missing path or a plain file is ignored, and the current listing and path stay.
        if (file.exists() && file.isDirectory()) {
            currentPath = path;

            directories = new ArrayList<>();
            breadcrumbs = new ArrayList<>();
            File[] files = file.listFiles();
            // listFiles() gives null for folders that cannot be read
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    // Only folders are listed; files are skipped.
                    if (files[i].isDirectory()) {
                        directories.add(new FolderEntry(files[i].getName(), files[i].getAbsolutePath(), files[i].lastModified()));
                    }
                }
            }
            // An empty or unreadable folder shows the empty text in place of the list.
            if (directories.size() == 0) {
                directoryList.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
                directoryList.setVisibility(View.VISIBLE);
            }
            directoryAdapter.notifyDataSetChanged();


            // Collects the shown folder and its parents up to, but not including, the root,
            // deepest first. The root entry is then added and the order reversed. Example:
            // root/a/b gives b, a, root, shown as root, a, b.
            addParentPaths(file.getAbsolutePath());
            // Breadcrumbs show no date, so modified is left at 0.
            breadcrumbs.add(new FolderEntry("root", rootDir.getAbsolutePath(), 0));
            Collections.reverse(breadcrumbs);
            breadcrumbAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds the given folder and its parents up to the root, deepest first.
     */
    public void addParentPaths(String path) {
        File file = new File(path);
        // The match ignores case. The root itself is never added here; the caller adds it as
        // "root".
        if (file.getAbsolutePath().equalsIgnoreCase(rootDir.getAbsolutePath())) {
            return;
        }
        breadcrumbs.add(new FolderEntry(file.getName(), file.getAbsolutePath(), 0));
        addParentPaths(file.getParentFile().getAbsolutePath());
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                dialog.dismiss();
                break;
            case R.id.tv_ok:
                // Passes the folder shown and the type without dismissing; the listener closes the
                // dialog.
                listener.onFolderSelected(dialog, currentPath, getArguments().getInt("type", 0));
                break;
            case R.id.iv_newfolder:
                new NewFolderDialog(new FolderCreateHandler(this)
                ).show(getParentFragmentManager(),"");
                break;
        }
    }

    public interface FolderSelectListener {
        public void onFolderSelected(Dialog dialog, String path, int type);
    }

    /**
     * Given to NewFolderDialog: the new folder is made in this picker's current folder, which is
     * then listed again.
     */
    public static class FolderCreateHandler implements NewFolderDialog.FolderCreateListener {
        public FileManagerDialog fileManager;

        public FolderCreateHandler(FileManagerDialog fileManager) {
            this.fileManager = fileManager;
        }
    }

    public class DirectoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public DirectoryAdapter() {
        }

        @Override
        public int getItemCount() {
            return directories.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            DirectoryHolder directoryHolder = (DirectoryHolder) holder;

            directoryHolder.nameView.setText(directories.get(position).name);

            // The spaces in the pattern are literal padding between date and time. Formatting uses
            // the device's default locale and time zone.
            String reportDate = new SimpleDateFormat("MM/dd/yyyy       HH:mm:ss").format(new Date(directories.get(position).modified));
            directoryHolder.dateView.setText(reportDate);

            directoryHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening a row reloads both the folder list and the breadcrumbs from that
                    // path.
                    File file = new File(directories.get(position).path);
                    loadDirectory(file.getAbsolutePath());
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adepter_filemanager, viewGroup, false);
            return new DirectoryHolder(itemView);
        }

        public class DirectoryHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public TextView dateView;

            public DirectoryHolder(View view) {
                super(view);
                nameView = (TextView) view.findViewById(R.id.tv_foldername);
                dateView = (TextView) view.findViewById(R.id.tv_datetime);
            }
        }
    }

    public class BreadcrumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public BreadcrumbAdapter() {
        }

        @Override
        public int getItemCount() {
            return breadcrumbs.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            BreadcrumbHolder breadcrumbHolder = (BreadcrumbHolder) holder;

            breadcrumbHolder.nameView.setText(breadcrumbs.get(position).name);

            breadcrumbHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a crumb jumps back to that ancestor and rebuilds the trail from it.
                    File file = new File(breadcrumbs.get(position).path);
                    loadDirectory(file.getAbsolutePath());
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adepter_header, viewGroup, false);
            return new BreadcrumbHolder(itemView);
        }

        public class BreadcrumbHolder extends RecyclerView.ViewHolder {
            public TextView nameView;

            public BreadcrumbHolder(View view) {
                super(view);
                nameView = (TextView) view.findViewById(R.id.tv_foldername);
            }
        }
    }

    /**
     * name is what the lists display and path is absolute. modified is in milliseconds and is 0
     * for breadcrumbs.
     */
    public class FolderEntry {
        public String name;
        public String path;
        public long modified;

        public FolderEntry(String name, String path, long modified) {
            this.name = name;
            this.path = path;
            this.modified = modified;
        }
    }

}
