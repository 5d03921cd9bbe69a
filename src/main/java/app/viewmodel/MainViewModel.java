/*
 * Acts as the ViewModel for the main screen and publishes its results through lazily created
 * LiveData holders. fetchAppConfig reads the App/config Firestore document into the app-config
 * LiveData. getTwitterDetails takes a tweet id from a pasted URL and publishes the lookup result.
 * downloadVideoFiles fetches each media item of that result, then stores a User record through the
 * injected UserDao. Both flows report errors through one error LiveData, 0 for a failed lookup and
 * 2 for a failed download. Saving happens only while the tweet LiveData holds a value, so a lookup
 * has to succeed before a download can be recorded.
 */
package app.viewmodel;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zenberio.presenter.VideoPlayerPresenter;
import app.db.dao.UserDao;
import app.core.data.remote.ApiCallback;
import com.zenberio.utils.AppLogger;
import com.zenberio.utils.MediaUtils;

import c.f.a.a.a.c0.f0;
import c.f.a.a.a.c0.n_2;
import c.f.a.a.a.c0.w;
import c.f.a.a.a.x;
import c.f.a.a.b.k0;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.zenberio.data.models.AppConfigResponse;
import com.zenberio.data.models.User;
import com.zenberio.twitterdownloader.R;

import io.reactivex.rxkotlin.SubscribersKt;
import io.reactivex.Flowable;

import javax.inject.Inject;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class MainViewModel extends VideoPlayerPresenter {

    /**
     * Prefix for the log and error messages written below.
     */
    private final String logTag = MainViewModel.class.getSimpleName();

    /*Application Context*/
    @NotNull
    private final Context context;

    /*Current TwitterVideo Video URL */
    private String currentURL;

    /*AppConfig MutableLiveData*/
    private final Lazy<MutableLiveData<AppConfigResponse>> appConfigResponse = LazyKt.lazy(AppConfigLiveDataFactory.INSTANCE); // appconfig config LiveDataFactory

    /*Twitter MutableLiveData*/
    private final Lazy<MutableLiveData<w>> twitterData = LazyKt.lazy(TweetLiveDataFactory.INSTANCE);

    /*Progress MutableLiveData*/
    private final Lazy<MutableLiveData<Double>> progressNum = LazyKt.lazy(ProgressLiveDataFactory.INSTANCE);

    /*Error MutableLiveData*/
    private final Lazy<MutableLiveData<Object>> errorMsg = LazyKt.lazy(ObjectLiveDataFactory.INSTANCE);

    /**
     * Receives the User record that saveUser builds once every media item of a tweet has finished
     * downloading.
     */
    private final UserDao userDao;

    /**
     * The navigation flag starts true and the download flag false. currentURL starts empty, so
     * saveUser skips setRequestUrl until a lookup succeeds.
     */
    @Inject
    public MainViewModel(@NotNull Application application, @NotNull UserDao userDao) {
        super(application);
        this.userDao = userDao;
        // The application context outlives this ViewModel, so holding it does not keep an
        // Activity alive.
        this.context = this.getApplication().getApplicationContext();
        this.currentURL = "";
        isBottomNavigationVisible = new ObservableBoolean(true);
        isDownload = new ObservableBoolean(false);
    }

    /*appconfig config */
    public final void fetchAppConfig() {
        // Receives the parsed config. onSuccess publishes it so observers of getAppConfigLiveData
        // see it, and onError only logs the message.
        ApiCallback<AppConfigResponse> callback = new ApiCallback<AppConfigResponse>() {
            @Override
            public void onSuccess(@NotNull AppConfigResponse data) {
                getAppConfigMutable().setValue(data);
                AppLogger.INSTANCE.log(logTag, "onSuccessData  "+data.getAppCode());

            }

            @Override
            public void onError(@NotNull String error) {
                AppLogger.INSTANCE.log(logTag,error);
            }
        };

        // With no network no request is made and showNoInternet runs instead, so loading is shown
        // only when a request actually starts.
        if(AppLogger.INSTANCE.isNetworkAvailable(this.getApplication().getApplicationContext())) {
            this.showLoading();

            // A success listener added without an executor runs on the main thread, which the
            // setValue call in the callback requires. Failures go to the presenter's
            // FailureListener.
            VideoPlayerPresenter.getFirebaseFirestore(this).collection("App").document("config")
                    .get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot task) {
                            // Loading is hidden before the existence check, so a missing document
                            // ends the request with no value published.
                            hideLoading();
                            if (task.exists()) {
                                AppConfigResponse appConfig = task.toObject(AppConfigResponse.class);
                                if (appConfig == null) {
                                    throw new NullPointerException();
                                }
                                callback.onSuccess(appConfig);
                            }
                        }
                    }).addOnFailureListener(new VideoPlayerPresenter.FailureListener(this));
        } else {
            this.showNoInternet();

        }

    }

    /*video downlaod save user data*/
    private void saveUser(ArrayList<String> downlodePath){
        // Builds a User from the tweet currently held in the tweet LiveData, setting the text
        // fields only when they are non-empty, and inserts it through userDao. With no current
        // tweet nothing is stored.
        if (getCurrentTweet() != null) {

            w twitterDetail = getCurrentTweet();
            User user = new User();

            if (String.valueOf(twitterDetail != null ? Long.valueOf(twitterDetail.C) : null).length() > 0) {
                user.setId(String.valueOf(twitterDetail != null ? Long.valueOf(twitterDetail.C) : null));
            }

            if((twitterDetail != null ? twitterDetail.X : null) != null) {
                if (twitterDetail.X.U.length() > 0) {
                    user.setProfilePicUrl(twitterDetail.X.U);
                }
            }

            // Only the first entry of this list supplies the display URL.
            if((twitterDetail != null && twitterDetail.y_2 != null ? twitterDetail.y_2.d : null) != null) {
                if (twitterDetail.y_2.d.size() > 0) {
                    user.setDisplayUrl(twitterDetail.y_2.d.get(0).C);
                }
            }

            if((twitterDetail != null ? twitterDetail.X : null) != null) {
                if (twitterDetail.X.b0.length() > 0) {
                    user.setUserName(twitterDetail.X != null ? twitterDetail.X.b0 : null);
                }
            }

            if(twitterDetail.U.length() > 0) {
                user.setText(twitterDetail.U);
            }


            // currentURL is non-empty only after a successful lookup, so no request URL from a
            // failed lookup is stored.
            if (this.currentURL.length() > 0) {
                user.setRequestUrl(this.currentURL);
            }


            // MediaUtils.encodeImages combines all downloaded file paths into the single value
            // passed to setImg.
            user.setImg(MediaUtils.INSTANCE.encodeImages(downlodePath));
            userDao.insert(user);

        }

    }

    /*handle the tweet details error*/
    private void handleTweetError(String error){
        // Shared failure path for the lookup. It ends loading, shows the generic API error, and
        // clears both the tweet LiveData and currentURL. It then posts error code 0, so observers
        // can tell a lookup failure from a download failure, which posts 2.
        hideLoading();
        showMessage(context.getString(R.string.lbl_api_error_msg));
        this.logError(logTag + "getTwitterDetails failure" + error);

        AppLogger.INSTANCE.log(logTag, "getTwitterDetails failure" + error);
        setTwitterData(null);
        this.currentURL = "";
        getErrorMutable().setValue(0);
    }

    /*tweet details api call*/
    public final void getTwitterDetails(@NotNull String url){

            AppLogger.INSTANCE.log(logTag, "getTwitterDetails");

            try {
                this.showLoading();
                // Cleared before the request so that a failed lookup never leaves the previous URL
                // behind.
                this.currentURL ="";
                Uri uri = Uri.parse(url);
                Long id = null;
                // getLastPathSegment leaves out the query, so a URL ending in /status/123?s=20
                // yields "123" and id 123. A non-numeric segment throws NumberFormatException,
                // which the catch below handles.
                String idString = uri.getLastPathSegment();
                if(idString != null){
                     id = Long.parseLong(idString);
                }

                // a missing tweet id fails here and is reported by the catch below
                k0.g(id, new c.f.a.a.a.d_2<w>() {
                    @Override
                    public void c(@Nullable x error) {
                        // c receives the failure, and its message, or null, goes to the shared
                        // failure path.
                        handleTweetError(error != null ? error.getMessage() :null);
                    }

                    @Override
                    public void d(@Nullable c.f.a.a.a.m_2<w> result) {
                        // A response that carries no result value is treated as a failure as well.
                        if ((result != null ? result.a : null) != null) {
                            hideLoading();
                            getTwitterMutable().setValue(result.a);
                            // currentURL is set only here, after the result has been published, so
                            // it always matches the tweet being shown.
                            currentURL = url;
                            AppLogger.INSTANCE.log(logTag, "getTwitterDetails success" + new com.google.gson.Gson().toJson(result.a));

                        }else{
                            handleTweetError("getTwitterDetails data null");
                        }
                    }


                });

            } catch (Exception e) {

                e.printStackTrace();
                // Any exception thrown while building the request, such as one from an unparsable
                // id, takes the same failure path as an error reported by the callback.
                handleTweetError( Unit.INSTANCE.toString());
            }

    }

    /**
     * Starts one download per media item and collects finished file paths in downlodePath, a list
     * shared by every completion callback. Items are observed on the main thread, so the list is
     * only changed there. When its size reaches mediaList's size, for example at the third
     * completion for three items, the tweet is marked downloaded and saved. If any item fails,
     * that size is never reached and nothing is saved.
     */
    public final void downloadVideoFiles(@NotNull final List<? extends n_2> mediaList) {

        try {
            final ArrayList<String> downlodePath = new ArrayList<String>();

            for (n_2 aMedia : mediaList) {

                final Ref.ObjectRef<String> url = new Ref.ObjectRef<String>();
                url.element = "";

                // The media type selects the source URL. Any other type leaves the URL empty.
                if(Intrinsics.areEqual(aMedia.G,"video") || Intrinsics.areEqual(aMedia.G,"animated_gif")) {

                    //this is for video and animated gif
                    List<f0.a_2> list = aMedia.H.v;
                    if (list != null) {
                        Iterable<f0.a_2> variants = CollectionsKt.toList(list);
                        if (variants != null) {
                            // Each video/mp4 variant overwrites url, so when a list holds several
                            // mp4 variants the last one is used.
                            for (f0.a_2 member : variants) {
                                if (Intrinsics.areEqual(member.u, "video/mp4")) {
                                    if (member.v == null) {
                                        throw new NullPointerException();
                                    }
                                    url.element = member.v;
                                }
                            }
                        }
                    }
                }else if(Intrinsics.areEqual(aMedia.G,"photo")){
                    //this is for photos
                    url.element = aMedia.C;

                }


                // Items of the Flowable are delivered on the main thread, which the setValue calls
                // in the observers below need.
                Flowable<n.a.b.b_2> downloadTask = n.a.b.d_2.y(url.element, null, 0, 0L, null, null, null, null, null, 0xFF, null).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

                io.reactivex.disposables.Disposable disposable = null;
                if(downloadTask != null){

                    /*download progress of a single file*/
                    final class ProgressObserver extends Lambda<Unit> implements Function1<n.a.b.b_2, Unit> {
                        ProgressObserver() {
                            super(1);
                        }

                        @Override
                        public Unit invoke(n.a.b.b_2 progress) {
                            // The e() value of each emitted item becomes the shared progress
                            // value, and f() is only logged.
                            getProgressMutable().setValue(progress.e());
                            AppLogger.INSTANCE.log(logTag, progress.f());
                            return Unit.INSTANCE;
                        }
                    }

                    /*failed download of a single file*/
                    final class DownloadErrorHandler extends Lambda<Unit> implements Function1<Throwable, Unit> {
                        DownloadErrorHandler() {
                            super(1);
                        }

                        @Override
                        public Unit invoke(@NotNull Throwable it) {
                            // On failure, progress resets to 0, error code 2 is posted and the
                            // tweet LiveData is cleared, so getCurrentTweet is null and the save
                            // after the last completion is skipped.
                            getProgressMutable().setValue(0.0);
                            getErrorMutable().setValue(2);
                            getTwitterMutable().setValue(null);
                            showMessage(getContext().getString(R.string.lbl_file_download));
                            if (it.getMessage() != null) {
                                logError(logTag + "downloadVideoFile" + it.getMessage());
                            } else {
                                logError(logTag + "downloadVideoFile");
                            }
                            return Unit.INSTANCE;
                        }
                    }

                    // subscribeBy takes the error handler, the completion action and the item
                    // observer in that order.
                    disposable = SubscribersKt.subscribeBy(downloadTask, new DownloadErrorHandler(), new Function0<Unit>() {
                        @Override
                        public Unit invoke(){

                            // The finished item's path is taken from the object that d_2.E returns
                            // for the same URL string.
                            downlodePath.add(n.a.b.d_2.E(url.element, null, 1, null).getPath());

                            // every media file of the tweet is downloaded
                            if (mediaList.size() == downlodePath.size()) {


                                w twitterDetail = getCurrentTweet();
                                setIsDownload(true);
                                // The same tweet is set again after isDownload is set, so its
                                // observers are notified once the download flag is true.
                                getTwitterMutable().setValue(twitterDetail);
                                saveUser(downlodePath);
                                AppLogger.INSTANCE.log(MainViewModel.this.logTag, "onComplete" + n.a.b.d_2.E(url.element, null, 1, null).getPath());
                            }

                            return Unit.INSTANCE;
                        }
                    }, new ProgressObserver());
                }
                // Each subscription from this pass of the loop is handed to addDisposable.
                this.addDisposable(disposable);



            }
        } catch (Exception e) {
            // Catches exceptions thrown while download tasks are set up, such as the
            // NullPointerException for a video variant without a URL. Tasks for earlier items have
            // already been started and registered by then; the failure is reported as a download
            // failure (error code 2), which gives the button back.
            this.logError(this.logTag + "downloadVideoFile");
            getErrorMutable().setValue(2);
            showMessage(getContext().getString(R.string.lbl_file_download));
        }

    }

    /*TWitter Mutable LiveData*/
    @NotNull
    private MutableLiveData<w> getTwitterMutable() {
        // The Lazy creates the LiveData on the first call and returns that same instance on every
        // later call. The other three getters below work the same way.
        return this.twitterData.getValue();
    }

    /*Progress Mutable LiveData*/
    @NotNull
    private MutableLiveData<Double> getProgressMutable() {
        return this.progressNum.getValue();
    }

    @NotNull
    private MutableLiveData<Object> getErrorMutable() {
        return this.errorMsg.getValue();
    }

    /*appconfig config mutableliveData*/
    @NotNull
    private MutableLiveData<AppConfigResponse> getAppConfigMutable() {
        return this.appConfigResponse.getValue();
    }

    /*App config config Livedate*/
    @NotNull
    public final LiveData<AppConfigResponse> getAppConfigLiveData() {
        // Returned as read-only LiveData, so only this class can set the value.
        return getAppConfigMutable();
    }

    /*Application Context*/
    @NotNull
    public final Context getContext() {
        return context;
    }

    /*current parse url*/
    @NotNull
    public final String getCurrentURL() {
        return currentURL;
    }

    /*video downlod erro msg LiveData*/
    public final LiveData<Object> getErrorMsgLiveData() {
        return getErrorMutable();
    }

    /*video download progress LiveData*/
    public final LiveData<Double> getProgressNumLiveData() {
        return getProgressMutable();
    }

    /*video download progress value*/
    public final double getProgressValue() {

        // Returns 0.0 until a first progress value has been set.
        double progress = 0.0;
        if (getProgressNumLiveData().getValue() != null) {
            progress = getProgressNumLiveData().getValue();
        }
        return progress;
    }

    /*Twitter LiveData*/
    @NotNull
    public final LiveData<w> getTwitterLiveData() {
        return getTwitterMutable();
    }

    /*Current video download details*/
    @Nullable
    public final w getCurrentTweet() {

        // Returns null when no tweet is held, which also happens after a failed lookup or
        // download.
        w currentItem = null;
        if (getTwitterLiveData().getValue() != null) {
            currentItem = getTwitterLiveData().getValue();
        }
        return currentItem;
    }

    /*--------------------- Global Access Data with two way --------*/
    private ObservableBoolean isBottomNavigationVisible;
    /**
     * Both ObservableBooleans are created in the constructor, so these fields are non-null
     * whenever a getter or setter runs.
     */
    private ObservableBoolean isDownload;

    @NotNull
    public final ObservableBoolean getBottomNavigationVisible() {
        return isBottomNavigationVisible;
    }

    @NotNull
    public final ObservableBoolean getIsDownload() {
        return isDownload;
    }

    /*--------- Bottom navigation show or hide ----------*/
    public final void setBottomNavigationVisible(boolean isBottomNavigationVisible) {
        this.isBottomNavigationVisible.set(isBottomNavigationVisible);
    }

    /*--------- Video Dowload Completed show or hide ----------*/
    public final void setIsDownload(boolean isDownload) {
        this.isDownload.set(isDownload);
    }

    /*Current Twitter Video Data*/
    public final void setTwitterData(@Nullable w data) {
        // Replaces the held tweet. Passing null, as handleTweetError does, makes getCurrentTweet
        // return null, so saveUser stores nothing.
        getTwitterMutable().setValue(data);
    }

    @Override
    public void onCleared() {
        // Runs the base cleanup first, then disposes whatever getDisposable returns, if anything.
        super.onCleared();
        io.reactivex.disposables.Disposable disposable = getDisposable();
        if (disposable != null) {
            disposable.dispose();
        }

    }

    /**
     * Supplies an empty LiveData to the appConfigResponse Lazy. super(0) gives the Lambda an arity
     * of zero, and the single INSTANCE is built in the static initializer.
     */
    public static final class AppConfigLiveDataFactory extends Lambda<MutableLiveData<AppConfigResponse>> implements Function0<MutableLiveData<AppConfigResponse>> {
        public static final AppConfigLiveDataFactory INSTANCE;

        @Override
        @NotNull
        public final MutableLiveData<AppConfigResponse> invoke() {
            return new MutableLiveData<AppConfigResponse>();
        }

        public AppConfigLiveDataFactory() {
            super(0);
        }

        static {
            INSTANCE = new AppConfigLiveDataFactory();
        }
    }

    /**
     * Same pattern as the app-config factory, for the download progress LiveData.
     */
    public static final class ProgressLiveDataFactory extends Lambda<MutableLiveData<Double>> implements Function0<MutableLiveData<Double>> {
        public static final ProgressLiveDataFactory INSTANCE;

        @Override
        @NotNull
        public final MutableLiveData<Double> invoke() {
            return new MutableLiveData<Double>();
        }

        public ProgressLiveDataFactory() {
            super(0);
        }

        static {
            INSTANCE = new ProgressLiveDataFactory();
        }
    }

    /**
     * Same pattern, for the LiveData that holds the looked-up tweet.
     */
    public static final class TweetLiveDataFactory extends Lambda<MutableLiveData<w>> implements Function0<MutableLiveData<w>> {
        public static final TweetLiveDataFactory INSTANCE;

        @Override
        @NotNull
        public final MutableLiveData<w> invoke() {
            return new MutableLiveData<w>();
        }

        public TweetLiveDataFactory() {
            super(0);
        }

        static {
            INSTANCE = new TweetLiveDataFactory();
        }
    }

    /**
     * Same pattern, for the error LiveData, which receives the codes 0 and 2.
     */
    public static final class ObjectLiveDataFactory extends Lambda<MutableLiveData<Object>> implements Function0<MutableLiveData<Object>> {
        public static final ObjectLiveDataFactory INSTANCE;

        @Override
        @NotNull
        public final MutableLiveData<Object> invoke() {
            return new MutableLiveData<Object>();
        }

        public ObjectLiveDataFactory() {
            super(0);
        }

        static {
            INSTANCE = new ObjectLiveDataFactory();
        }
    }

}
