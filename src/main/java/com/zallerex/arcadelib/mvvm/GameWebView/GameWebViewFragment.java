/*
 * Shows a game page in a MyWebView and passes the page's events to a host through a
 * GameWebViewNavigator. onCreate reads the arguments packed by newInstance. onCreateView then
 * wires the web view listener, applies the optional background colour and starts the first load,
 * and onViewCreated pads the root around the visible window frame. When the page asks for files,
 * the listener stores the page's callback in mFilePathCallback and calls showFileChooser, which
 * offers camera, gallery or document pickers. onActivityResult or the dialog's cancel path then
 * answers that callback with URIs or null. Resume and pause are passed on to the page as DOM
 * events.
 */
package com.zallerex.arcadelib.mvvm.GameWebView;

import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.ZalleRex.stargame88.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zallerex.arcadelib.Utils.MyWebView;
import com.zallerex.egretporting.databinding.FragmentGameWebViewBinding;
import com.zallerex.egretporting.databinding.LayoutFileChooserBinding;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class GameWebViewFragment extends Fragment {
    public static final String ARG_GAME_FILE_PATH = "key_game_file_path";
    public static final String ARG_WEB_VIEW_BACKGROUND = "key_web_view_background";
    public static final String ARG_SHOW_CLOSE_BTN = "key_show_close_btn";

    /**
     * These request codes are matched in onActivityResult to tell which picker returned.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 1;
    public static final int REQUEST_PICK = 2;
    public static final int REQUEST_GET_CONTENT = 3;

    private FragmentGameWebViewBinding mViewBinding;
    private MyWebView myWebView;
    private String mGameFilePath;
    private String mWebViewBackgroundColor;
    private boolean mShowClose = false;
    private GameWebViewNavigator gameWebViewNavigator;
    /**
     * The page's pending file request, set in onShowFileChooser. The chooser paths below answer it
     * with URIs or null, so the page is not left waiting and can open the chooser again.
     */
    ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Absolute path of the temp file most recently made by createImageFile, read back when the
     * camera returns RESULT_OK.
     */
    String currentPhotoPath;

    /**
     * The three values go into the arguments bundle so they come back with the fragment when it is
     * recreated. A null or empty path or colour is ignored later in onCreateView.
     */
    public static GameWebViewFragment newInstance(String gameFilePath, String backgroundColor, boolean showClose) {
        GameWebViewFragment fragment = new GameWebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_GAME_FILE_PATH, gameFilePath);
        args.putString(ARG_WEB_VIEW_BACKGROUND, backgroundColor);
        args.putBoolean(ARG_SHOW_CLOSE_BTN, showClose);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: null path and colour, and the close
        // bar hidden.
        if (getArguments() != null) {
            mGameFilePath = getArguments().getString(ARG_GAME_FILE_PATH);
            mWebViewBackgroundColor = getArguments().getString(ARG_WEB_VIEW_BACKGROUND);
            mShowClose = getArguments().getBoolean(ARG_SHOW_CLOSE_BTN);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mViewBinding = FragmentGameWebViewBinding.inflate(inflater);
        // The top bar with the title and close button shows only when showClose was passed as
        // true.
        mViewBinding.webViewTopBar.setVisibility(mShowClose ? View.VISIBLE : View.GONE);
        mViewBinding.webViewCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gameWebViewNavigator != null)
                    gameWebViewNavigator.webViewOnHideEvent();
            }
        });

        myWebView = mViewBinding.gameWebView;
        myWebView.setOnEventlistener(new MyWebView.OnWebViewEventListener() {
            @Override
            public void onPageFinished(String url) {
                // The bar title follows the page title each time a load finishes.
                mViewBinding.webViewTitle.setText(myWebView.getTitle());
            }

            @Override
            public void onPageCommitVisible(String url) {
                // The host is told 16 ms later, about one frame at 60 Hz, through a post on the
                // web view. The url passed is the one whose content was committed.
                myWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (gameWebViewNavigator != null)
                            gameWebViewNavigator.showGameWebview(url);
                    }
                }, 16);
            }

            @Override
            public void webViewOnHideEvent() {
                if (gameWebViewNavigator != null) {
                    gameWebViewNavigator.webViewOnHideEvent();
                }
            }

            @Override
            public void callbackToArcade(String msg) {
                if (gameWebViewNavigator != null) {
                    gameWebViewNavigator.callbackToArcade(msg);
                }
            }

            @Override
            public void onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Kept in the field because the answer comes later, from a dialog listener or from
                // onActivityResult.
                mFilePathCallback = filePathCallback;
                showFileChooser(fileChooserParams);
            }
        });

        // The string goes through Color.parseColor, for example "#000000". A string it cannot
        // parse throws, the exception is printed, and the default background stays.
        if (mWebViewBackgroundColor != null && !mWebViewBackgroundColor.isEmpty()) {
            try {
                myWebView.setBackgroundColor(Color.parseColor(mWebViewBackgroundColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The path is handed to loadUrl unchanged, so it must already be a URL the web view can
        // load.
        if (mGameFilePath != null && !mGameFilePath.isEmpty())
            myWebView.loadUrl(mGameFilePath);

        // The callback is bound to the view's lifecycle owner, so it is removed when the view is
        // destroyed. While it is enabled it takes every back press from the activity.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // 拦截返回键，不做任何处理
            }
        });

        return mViewBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every layout pass and sets the padding only from the current frame, so the
        // padding is removed again once the frame grows back.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);

                // A visible frame shorter than three quarters of the view counts as covered, for
                // example by a soft keyboard. With a 2000 px view and a frame from 0 to 1200, 1200
                // < 1500, so the bottom padding becomes 800 and the page stays above the covered
                // part.
                if (r.height() < view.getHeight() * 0.75) {
                    int left = r.left;
                    int top = r.top;
                    int right = view.getWidth() - r.right;
                    int bottom = view.getHeight() - r.bottom;

                    view.setPadding(left, top, right, bottom);
                } else {
                    view.setPadding(0, 0, 0, 0);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page gets a 'resume' DOM event before WebView.onResume; onPause likewise sends
        // 'pause' before WebView.onPause.
        myWebView.evaluateJavascript("javascript:document.dispatchEvent(new Event('resume'))", null);
        myWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        myWebView.evaluateJavascript("javascript:document.dispatchEvent(new Event('pause'))", null);
        myWebView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view is destroyed along with the fragment, and the field is cleared after it.
        myWebView.destroy();
        myWebView = null;
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Photos go into an image folder under the app's cache directory, which is created on
        // first use.
        File storageDir = new File(requireContext().getCacheDir().getAbsolutePath() + "/image");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        // createTempFile puts generated characters between the prefix and the suffix, so two
        // captures within the same second still get distinct names.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save the file path for the capture result
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    public void showFileChooser(WebChromeClient.FileChooserParams fileChooserParams) {
        String type = getType(fileChooserParams.getAcceptTypes());
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType(type);
        Intent cameraIntent = null;
        ActivityInfo cameraApp = null;
        ActivityInfo galleryApp = null;

        // 仅对图像类型解析相机和相册应用
        if (type.startsWith("image")) {
            cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With MATCH_SYSTEM_ONLY only system apps are considered, and resolveActivityInfo
            // gives null when none matches.
            cameraApp = cameraIntent.resolveActivityInfo(getContext().getPackageManager(), PackageManager.MATCH_SYSTEM_ONLY);

            galleryApp = pickIntent.resolveActivityInfo(getContext().getPackageManager(), PackageManager.MATCH_SYSTEM_ONLY);
        }

        // 对于非图像类型或找不到合适应用的情况，可以直接使用系统文件选择器
        if ((cameraIntent == null || cameraApp == null) && galleryApp == null) {
            startGetContentSystemOnly(type);
            return;
        }

        // Each option sets this before it cancels the sheet, so the cancel listener can tell a
        // plain dismissal from a choice. The AtomicBoolean serves as a final holder that the
        // lambdas can change.
        AtomicBoolean isOnFileChoosing = new AtomicBoolean(false);
        BottomSheetDialog chooserDialog = new BottomSheetDialog(requireContext(), R.style.File_Chooser_Dialog);
        // 注册一个事件，防止以取消文件选择的方式取消选择时没有回调filePathCallback导致后续无法拉起文件选择的情况发生
        chooserDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // On a plain dismissal the page is answered with null here. Once an option was
                // picked, the answer is left to onActivityResult.
                if (!isOnFileChoosing.get() && mFilePathCallback != null)
                    mFilePathCallback.onReceiveValue(null);
            }
        });
        LayoutFileChooserBinding fileChooserBinding = LayoutFileChooserBinding.inflate(getLayoutInflater());
        // 若有相机应用，则添加拍照选项
        if (cameraApp != null) {
            Intent finalCameraIntent = cameraIntent; // 局部变量，用于lambda
            ActivityInfo finalCameraApp = cameraApp;
            fileChooserBinding.openCamera.setOnClickListener(v -> {
                isOnFileChoosing.set(true);
                // The flag is set before cancel(), so the cancel listener does not answer the page
                // with null while the camera is about to start.
                chooserDialog.cancel();
                // Pinning the intent to the resolved package sends it straight to that system
                // camera app.
                finalCameraIntent.setPackage(finalCameraApp.packageName);

                // Create the File where the photo should go
                File photoFile;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    Toast.makeText(requireContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                    // The sheet's cancel sent nothing, so the page is answered here.
                    if (mFilePathCallback != null)
                        mFilePathCallback.onReceiveValue(null);
                    return;
                }

                // The camera gets a content URI that FileProvider builds for this authority.
                // getUriForFile throws unless that provider's configured paths cover the cache
                // image folder.
                Uri photoURI = FileProvider.getUriForFile(getContext(),
                        "com.ZalleRex.stargame88.fileProvider",
                        photoFile);
                finalCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The result comes back as REQUEST_IMAGE_CAPTURE. The photo is then found through
                // currentPhotoPath, not through the returned intent.
                startActivityForResult(finalCameraIntent, REQUEST_IMAGE_CAPTURE);
            });
            fileChooserBinding.cameraAppName.setText(cameraApp.loadLabel(requireContext().getPackageManager()));
            fileChooserBinding.cameraAppIcon.setImageDrawable(cameraApp.loadIcon(requireContext().getPackageManager()));
        } else fileChooserBinding.openCamera.setVisibility(View.GONE);
        // 若有相册应用，则添加图像选择选项
        if (galleryApp != null) {
            ActivityInfo finalGalleryApp = galleryApp;
            fileChooserBinding.openGallery.setOnClickListener(v -> {
                isOnFileChoosing.set(true);
                chooserDialog.cancel();
                // The same ACTION_PICK intent, with the folded type, is pinned to the gallery
                // package found earlier.
                pickIntent.setPackage(finalGalleryApp.packageName);
                startActivityForResult(pickIntent, REQUEST_PICK);
            });
            fileChooserBinding.galleryAppName.setText(galleryApp.loadLabel(requireContext().getPackageManager()).toString());
            fileChooserBinding.galleryAppIcon.setImageDrawable(galleryApp.loadIcon(requireContext().getPackageManager()));
        } else fileChooserBinding.openGallery.setVisibility(View.GONE);
        // 基于ACTION_GET_CONTENT的文件选择选项
        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        getContentIntent.setType(type);
        // This is resolved separately from the camera and gallery lookups, so the file option
        // appears only when a system document picker exists.
        ActivityInfo getContentApp = getContentIntent.resolveActivityInfo(requireActivity().getPackageManager(), PackageManager.MATCH_SYSTEM_ONLY);
        // 若有文件应用，则添加文件选择选项
        if (getContentApp != null) {
            fileChooserBinding.openFile.setOnClickListener(v -> {
                isOnFileChoosing.set(true);
                chooserDialog.cancel();
                getContentIntent.setPackage(getContentApp.packageName);
                startActivityForResult(getContentIntent, REQUEST_GET_CONTENT);
            });
            fileChooserBinding.fileAppName.setText(getContentApp.loadLabel(requireContext().getPackageManager()));
            fileChooserBinding.fileAppIcon.setImageDrawable(getContentApp.loadIcon(requireContext().getPackageManager()));
        } else fileChooserBinding.openFile.setVisibility(View.GONE);

        // The sheet opens fully expanded and can't be dragged shut, so it is left by picking an
        // option or cancelling.
        chooserDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        chooserDialog.getBehavior().setDraggable(false);
        chooserDialog.setContentView(fileChooserBinding.getRoot());
        chooserDialog.show();
    }
    // 仅使用系统文件选择器
    private void startGetContentSystemOnly(String type) {
        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        getContentIntent.setType(type);
        ActivityInfo getContentApp = getContentIntent.resolveActivityInfo(requireActivity().getPackageManager(), PackageManager.MATCH_SYSTEM_ONLY);
        if (getContentApp != null) {
            getContentIntent.setPackage(getContentApp.packageName);
            startActivityForResult(getContentIntent, REQUEST_GET_CONTENT);
        } else if (mFilePathCallback != null) {
            // No picker: the page is answered with null so that it can ask again.
            mFilePathCallback.onReceiveValue(null);
        }
    }

    private String getType(String[] acceptType) {
        if (acceptType != null && acceptType.length > 0) {
            // An input without accept gives one empty type, which means any file.
            if (acceptType.length == 1) return acceptType[0].isEmpty() ? "*/*" : acceptType[0];
            else {
                String prefix = "";
                for (String s : acceptType) {
                    int index = s.indexOf("/");
                    // Entries without a slash, such as ".pdf", are skipped and leave the prefix
                    // unchanged.
                    if (!s.isEmpty() && index != -1) {
                        String sub = s.substring(0, index);
                        if (sub == null || sub.isEmpty())
                            continue;
                        if (!prefix.isEmpty() && !prefix.equals(sub))
                            return "*/*";
                        prefix = sub;
                    }
                }
                return prefix + "/*";
            }
        } else return "*/*";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code shows which intent returned. A cancelled result or empty data is
        // answered with null.
        switch (requestCode) {
            case REQUEST_IMAGE_CAPTURE:
                if (resultCode == Activity.RESULT_OK) {
                    // The path was set by createImageFile before the camera started, so this is
                    // the file the camera wrote into.
                    File imageFile = new File(currentPhotoPath);
                    Uri imageUri = Uri.fromFile(imageFile);
                    mFilePathCallback.onReceiveValue(new Uri[]{imageUri});
                } else
                    mFilePathCallback.onReceiveValue(null);
                break;
            case REQUEST_PICK:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri imageUri = data.getData();
                    if (imageUri != null) {
                        mFilePathCallback.onReceiveValue(new Uri[]{imageUri});
                    } else mFilePathCallback.onReceiveValue(null);
                } else
                    mFilePathCallback.onReceiveValue(null);
                break;
            case REQUEST_GET_CONTENT:
                // 返回多个uri时使用
                if (resultCode == Activity.RESULT_OK && data != null) {
                    List<Uri> uris = new ArrayList<>();
                    // A single pick usually arrives in getData and several picks in getClipData,
                    // so both are gathered.
                    Uri uri = data.getData();
                    if (uri != null) uris.add(uri);

                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        int count = clipData.getItemCount();
                        // A single pick may carry its URI in both places; it is sent once.
                        for (int i = 0; i < count; i++)
                            if (!uris.contains(clipData.getItemAt(i).getUri()))
                                uris.add(clipData.getItemAt(i).getUri());
                    }

                    // An OK result that carries no URI is answered with null rather than an empty
                    // array.
                    if (uris.isEmpty())
                        mFilePathCallback.onReceiveValue(null);
                    else mFilePathCallback.onReceiveValue(uris.toArray(new Uri[uris.size()]));
                } else
                    mFilePathCallback.onReceiveValue(null);
                break;
        }
    }

    /**
     * Until this is set, events from the page and the close button are dropped by the null checks.
     */
    public void setGameWebViewNavigator(GameWebViewNavigator gameWebViewNavigator) {
        this.gameWebViewNavigator = gameWebViewNavigator;
    }
}
