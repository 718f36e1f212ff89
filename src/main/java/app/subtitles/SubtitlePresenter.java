/*
 * Drives the subtitle workflow against an XML-RPC service: listing languages, logging in,
 * searching by movie hash and size, and downloading one chosen subtitle. executeTask records a
 * task code in state and sends the matching request, with the reply handed to a callback object
 * built with this presenter; onLoggedIn then starts the search. Shared state lives in public
 * fields: accessToken must be set before a search or download, and selectedSubtitle before a
 * download. Failures go through onError, which informs the controller and its view.
 */
package app.subtitles;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import api.SubtitleApi;

import app.subtitle.LanguagesCallback;
import app.subtitle.LoginCallback;
import app.subtitle.SearchCallback;
import app.subtitle.SubtitleDownloadCallback;

import controller.CancelDownloadListener;
import controller.SubtitleController;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import media.MovieInfo;

import model.SubtitleInfo;

import network.ApiClient;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.filter.PlatformFilter;
import org.simpleframework.xml.strategy.TreeStrategy;

import retrofit2.Call;

import xmlrpc.ArrayData;
import xmlrpc.ArrayValue;
import xmlrpc.Member;
import xmlrpc.MethodCall;
import xmlrpc.MethodResponse;
import xmlrpc.Param;
import xmlrpc.Params;
import xmlrpc.Struct;
import xmlrpc.Value;

public class SubtitlePresenter
        implements SearchCallback.SearchListener,
        LoginCallback.LoginListener,
        SubtitleDownloadCallback.DownloadListener,
        SubtitleMenu.MenuCallback,
        LanguagesCallback.LanguagesListener {

    /**
     * Task codes used by executeTask and state.
     */
    public interface Task {
        int EXTRACT_LANGUAGES = 0;
        int LOG_IN = 1;
        int SUBTITLES_SEARCH = 2;
        int SUBTITLE_DOWNLOAD = 3;
    }

    public final SubtitleController view;
    public final MovieInfo movieInfo;
    public final SubtitleMenu menu;

    public boolean newSubtitlesDownloaded;
    /**
     * Code of the task last started, one of the Task values; the constructor starts it at 0, which
     * is EXTRACT_LANGUAGES.
     */
    public int state;

    public final Context context;
    public String languageCode;
    /**
     * Null until login sets it; searchSubtitles refuses to run while it is null or empty, and a
     * download sends it as its first parameter.
     */
    public String accessToken;
    public String fileName;
    /**
     * Only the download request is stored here; login, language and search requests are not kept.
     */
    public Call<MethodResponse> subtitleCall;
    /**
     * Set by the view holder when a row is clicked; the download branch of executeTask reads its
     * id, so it must be set before SUBTITLE_DOWNLOAD runs.
     */
    public SubtitleInfo selectedSubtitle;

    @Override
    public void onError() {
        // Logs, tells the controller the request failed and has the subtitle view show its error
        // state; searchSubtitles also calls it directly when it cannot send.
        Log.e(toString(), "Error in api call");
        view.onRequestFailed();
        view.subtitleView.showError();
    }

    /**
     * Called by LoginCallback once the token is kept: the search starts.
     */
    public void onLoggedIn() {
        executeTask(Task.SUBTITLES_SEARCH);
    }

    /**
     * Stores the code in state, then reads it back through menu.presenter, which the constructor
     * set to this presenter, and branches on it. A code outside the four Task values sets state
     * and sends nothing. Every other branch calls onRequestStarted first, while the download
     * branch shows a progress dialog instead.
     */
    public void executeTask(int code) {
        Log.i(toString(), "Execute task number: " + code);
        state = code;
        int state = ((SubtitlePresenter) menu.presenter).state;
        if (state != SubtitlePresenter.Task.EXTRACT_LANGUAGES)
            if (state != SubtitlePresenter.Task.LOG_IN) {
                if (state != SubtitlePresenter.Task.SUBTITLES_SEARCH) {
                    if (state == SubtitlePresenter.Task.SUBTITLE_DOWNLOAD) {
                        // A progress dialog is shown on the controller before the request goes
                        // out, with its Cancel button handled by CancelDownloadListener.
                        SubtitleController controller = ((SubtitlePresenter) menu.presenter).view;
                        (controller.progressDialog = new ProgressDialog(controller.context)).setTitle("Download subtitle");
                        controller.progressDialog.setMessage("Downloading...");
                        controller.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new CancelDownloadListener(controller));
                        controller.progressDialog.show();
                        Log.i(((SubtitlePresenter) menu.presenter).toString(), "Start downloading subtitle");
                        ((SubtitlePresenter) menu.presenter).state = SubtitlePresenter.Task.SUBTITLE_DOWNLOAD;
                        SubtitleDownloadCallback downloadCallback = new SubtitleDownloadCallback(((SubtitlePresenter) menu.presenter));
                        ArrayList<Integer> subtitlesId = new ArrayList<>();
                        // The request takes a list of ids, but only the selected subtitle's id is
                        // put in it, so each call downloads one subtitle.
                        subtitlesId.add(Integer.valueOf(((SubtitlePresenter) menu.presenter).selectedSubtitle.id));
                        SubtitleApi xmlRpcApi = ApiClient.getApi();
                        String token = ((SubtitlePresenter) menu.presenter).accessToken;
                        ArrayList<Value> idValues = new ArrayList<>(subtitlesId.size());
                        for (Integer subtitleId : subtitlesId) {
                            idValues.add(new Value(subtitleId.intValue()));
                        }
                        // DownloadSubtitles takes the token first and the id array second;
                        // parameters are sent in the order they are added.
                        Param tokenParameter = new Param(new Value(token));
                        Param arrayParameter = new Param(new Value(new ArrayValue(new ArrayData(idValues))));
                        ArrayList<Param> parameters = new ArrayList<>(2);
                        parameters.add(tokenParameter);
                        parameters.add(arrayParameter);
                        ((SubtitlePresenter) menu.presenter).subtitleCall = xmlRpcApi.sendRequest(new MethodCall("DownloadSubtitles", new Params(parameters)));
                        ((SubtitlePresenter) menu.presenter).subtitleCall.enqueue(downloadCallback);
                    }
                } else {
                    ((SubtitlePresenter) menu.presenter).view.onRequestStarted();
                    ((SubtitlePresenter) menu.presenter).searchSubtitles();
                }
            } else {
                ((SubtitlePresenter) menu.presenter).view.onRequestStarted();
                Log.i(((SubtitlePresenter) menu.presenter).toString(), "Send request for login");
                ((SubtitlePresenter) menu.presenter).state = SubtitlePresenter.Task.LOG_IN;
                // The device language code, for example "en", becomes the third login parameter.
                String language = Locale.getDefault().getLanguage();
                SubtitleApi saas = ApiClient.getApi();
                // LogIn takes four string parameters in this order: user name, password, language,
                // user agent; the reply goes to a LoginCallback holding this presenter.
                ArrayList<Param> loginParams = new ArrayList<>(4);
                loginParams.add(new Param(new Value("demo_user")));
                loginParams.add(new Param(new Value("YOUR_PASSWORD")));
                loginParams.add(new Param(new Value(language)));
                loginParams.add(new Param(new Value("YOUR_USER_AGENT")));
                saas.sendRequest(new MethodCall("LogIn",
                        new Params(loginParams)))
                        .enqueue(new LoginCallback((SubtitlePresenter) menu.presenter));
            }
        else {
            ((SubtitlePresenter) menu.presenter).view.onRequestStarted();
            Log.i(((SubtitlePresenter) menu.presenter).toString(), "Send request for extracting languages");
            ((SubtitlePresenter) menu.presenter).state = SubtitlePresenter.Task.EXTRACT_LANGUAGES;
            // GetSubLanguages is sent with the device language as its only parameter, and
            // LanguagesCallback receives the reply.
            SubtitleApi saas2 = ApiClient.getApi();
            String language = Locale.getDefault().getLanguage();
            ArrayList<Param> languageParams = new ArrayList<>();
            languageParams.add(new Param(new Value(language)));
            saas2.sendRequest(new MethodCall("GetSubLanguages",
                    new Params(languageParams)))
                    .enqueue(new LanguagesCallback((SubtitlePresenter) menu.presenter));
        }
    }

    /**
     * Builds the SearchSubtitles request for the current movie and the language chosen in the
     * view. Unlike the other tasks it serializes the XML-RPC body itself and sends it through
     * sendRawRequest as text/plain, with the reply going to SearchCallback.
     */
    public final void searchSubtitles() {
        Log.i(toString(), "Try to send request for searching subtitles");

        // Without a token no search is sent: state is set to LOG_IN and the failure is reported
        // through onError, but no login request starts from here.
        if (accessToken == null || accessToken.isEmpty()) {
            Log.e(toString(), "No access token");
            state = Task.LOG_IN;
            onError();
            return;
        }

        Log.i(toString(), "Start searching subtitles");
        state = Task.SUBTITLES_SEARCH;

        String mAccessToken = this.accessToken;
        String mLanguage = view.subtitleView.getSelectedLanguage();
        MovieInfo mMovie = this.movieInfo;
        String mMovieHash = mMovie.hash;
        double mMovieSize = mMovie.size;

        SubtitleApi saasXmlRpcApi = ApiClient.getApi();
        Param accessTokenParameter = new Param(
                new Value(mAccessToken)
        );

        ArrayList<Member> parameters = new ArrayList<>(3);
        // One struct with three members, language id, movie hash and file size as a double,
        // becomes the single element of the array parameter.
        parameters.add(new Member("sublanguageid", new Value(mLanguage)));
        parameters.add(new Member("moviehash", new Value(mMovieHash)));
        parameters.add(new Member("moviebytesize", new Value(mMovieSize)));
        Struct searchData = new Struct(parameters);

        ArrayList<Value> searchDataParameterList = new ArrayList<>(1);
        searchDataParameterList.add(new Value(searchData));

        ArrayData searchDataValueList = new ArrayData(searchDataParameterList);
        ArrayValue searchDataArray = new ArrayValue(searchDataValueList);
        Value searchDataValue = new Value(searchDataArray);

        Param searchDataParameter = new Param(searchDataValue);

        // Order matters: token first, then the array holding the search struct.
        ArrayList<Param> queryParameters = new ArrayList<>(2);
        queryParameters.add(accessTokenParameter);
        queryParameters.add(searchDataParameter);

        // Serialize the XML-RPC call into a plain text request body
        RequestBody body = null;
        try {
            MediaType type = MediaType.parse("text/plain");
            MethodCall methodCall = new MethodCall(
                    "SearchSubtitles",
                    new Params(queryParameters)
            );
            Persister serializer = new Persister(new TreeStrategy(), new PlatformFilter(new HashMap()));
            StringWriter writer = new StringWriter();
            serializer.write(methodCall, writer);
            body = RequestBody.create(type, writer.getBuffer().toString());
        } catch (Exception e) {
            Log.e("MethodGenerator", e.getMessage());
            // Without a body there is nothing to send: the error path runs instead.
            onError();
            return;
        }

        Call call = saasXmlRpcApi.sendRawRequest(body);
        call.enqueue(new SearchCallback(this));
    }

    public SubtitlePresenter(View drawerView, SubtitleController view, MovieInfo movieInfo, String language) {
        this.newSubtitlesDownloaded = false;
        this.state = 0;
        this.view = view;
        this.movieInfo = movieInfo;
        this.languageCode = language;
        this.context = drawerView.getContext();
        // The menu gets this presenter as its callback; executeTask depends on that, since it
        // reads state and every field through menu.presenter.
        this.menu = new SubtitleMenu(drawerView, this, drawerView.getContext());
    }
}
