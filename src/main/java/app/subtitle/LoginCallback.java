package app.subtitle;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiResponse;
import app.api.Field;

import app.subtitles.SubtitlePresenter;

import z7.a0_2;
import z7.d;

/**
 * Extracts the login token.
 */
public class LoginCallback extends ApiCallback {
    public LoginListener listener;

    public interface LoginListener {
    }

    public LoginCallback(LoginListener listener) {
        this.listener=listener;
    }

    /**
     * Looks for a field keyed "token". A match stores the token on the presenter and calls
     * onLoggedIn. Without a match, an error is reported.
     */
    @Override
    public void a(d<ApiResponse> call, a0_2<ApiResponse> response) {
        ApiResponse body=response.b;
        if(body!=null) {
            // Any response body ends in a NullPointerException.
            throw null;
        }

        List<Field> fields = new ArrayList<>();

        for (int i = 0; i < fields.size(); i++) {
            if(fields.get(i).key.equals("token")) {
                SubtitlePresenter presenter=(SubtitlePresenter) listener;
                Log.i(presenter.toString(), "Log in with success");
                presenter.token=fields.get(i).value.string;
                presenter.onLoggedIn();
                return;
            }
        }
        Log.e(toString(), "No token found on response");
        ((SubtitlePresenter) listener).onError();
    }

    /**
     * The log message is empty when the throwable or its message is null. The error is reported
     * either way.
     */
    @Override
    public void b(d<ApiResponse> call, Throwable throwable) {
        String msg="";
        if(throwable!=null && throwable.getMessage()!=null) {
            msg=throwable.getMessage();
        }
        Log.e(toString(),msg);
        ((SubtitlePresenter) listener).onError();
    }

}
