/*
 * Pulls the session token out of a login answer. onResponse scans the members of the first
 * parameter's struct for the key "token", stores that member's string as the presenter's
 * accessToken, and only then calls onLoggedIn. A missing token or a failed call leads to onError
 * on the same presenter.
 */
package app.subtitle;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import xmlrpc.MethodResponse;
import xmlrpc.Member;

import app.subtitles.SubtitlePresenter;

import retrofit2.Call;
import retrofit2.Response;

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

    @Override
    public void onResponse(Call<MethodResponse> call, Response<MethodResponse> response) {
        MethodResponse body=response.body();
        List<Member> fields = new ArrayList<>();
        // With a null body the list stays empty, so the loop finds nothing and the error path
        // below runs.
        if(body!=null) {
            // The members of the struct that the answer's only parameter holds.
            fields=body.params.params.get(0).value.struct.fields;
        }

        for (int i = 0; i < fields.size(); i++) {
            if(fields.get(i).key.equals("token")) {
                SubtitlePresenter presenter=(SubtitlePresenter) listener;
                Log.i(presenter.toString(), "Log in with success");
                // Only the first "token" member counts. The return after onLoggedIn skips the
                // error path.
                presenter.accessToken=fields.get(i).value.string;
                presenter.onLoggedIn();
                return;
            }
        }
        Log.e(toString(), "No token found on response");
        ((SubtitlePresenter) listener).onError();
    }

    @Override
    public void onFailure(Call<MethodResponse> call, Throwable throwable) {
        String msg="";
        // The throwable and its message are both checked, so a null message logs an empty string.
        if(throwable!=null && throwable.getMessage()!=null) {
            msg=throwable.getMessage();
        }
        Log.e(toString(),msg);
        ((SubtitlePresenter) listener).onError();
    }

}
