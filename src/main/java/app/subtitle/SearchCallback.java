/*
 * Turns a search answer into SubtitleInfo objects and shows them. onResponse maps each array
 * entry's struct members onto a SubtitleInfo and sorts the list. It starts a SubtitleLoadTask with
 * the presenter's view, the list and the movie path, then sets a new SubtitleAdapter on the
 * recycler view and reveals the list. Finally it stores the list on the controller and resets the
 * language spinner. A missing array and a failed call both end in onError.
 */
package app.subtitle;

import android.util.Log;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.subtitles.SubtitleAdapter;
import app.subtitles.SubtitleLoadTask;
import app.subtitles.SubtitlePresenter;

import xmlrpc.MethodResponse;
import xmlrpc.Value;
import xmlrpc.Member;

import model.SubtitleInfo;

import controller.SubtitleController;
import app.view.SubtitleViewBinder;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Extracts the searched subtitles and shows them.
 */
public class SearchCallback extends ApiCallback {

   public SearchListener listener;

   public interface SearchListener {
      /**
       * The only listener method. The callback still casts to SubtitlePresenter to reach view,
       * movieInfo and toString.
       */
      void onError();
   }

   public SearchCallback(SearchListener listener) {
      this.listener=listener;
   }

   @Override
   public void onResponse(Call<MethodResponse> call, Response<MethodResponse> response) {
      Log.i(toString(),"Get a response for searching subtitles, parsing it");
      List<Value> entries=parseEntries(response);
      if(entries==null) {
         Log.e(toString(), "Not found values in response");
         ((SubtitlePresenter) listener).onError();
         return;
      }
      // The list is sized to the entry count, and each entry yields exactly one SubtitleInfo.
      List<SubtitleInfo> subtitles=new ArrayList<>(entries.size());
      for (int i = 0; i < entries.size(); i++) {
         List<Member> rawSubtitle= entries.get(i).struct.fields;
         SubtitleInfo subtitle=new SubtitleInfo();
         for (int j = 0; j < rawSubtitle.size(); j++) {
            // Every member is read as a string. Unknown keys are ignored, and a key missing from
            // the struct leaves that field unset.
            String value=rawSubtitle.get(j).value.string;
            switch (rawSubtitle.get(j).key) {
               case "SubFileName":
                  subtitle.fileName=value;
                  break;
               case "SubEncoding":
                  subtitle.encoding=value;
                  break;
               case "ISO639":
                  subtitle.isoCode=value;
                  break;
               case "IDSubtitleFile":
                  subtitle.id=value;
                  break;
               case "LanguageName":
                  subtitle.languageName=value;
                  break;
               default:
                  break;
            }
         }
         subtitles.add(subtitle);
      }

      SubtitlePresenter presenter=(SubtitlePresenter) listener;
      Log.i(presenter.toString(), "Show found subtitles");
      // Sorting needs SubtitleInfo to be Comparable. The same sorted list then goes to the load
      // task, the adapter and the controller.
      Collections.sort(subtitles);
      new SubtitleLoadTask(presenter.view, subtitles, presenter.movieInfo.path).execute();
      SubtitleController controller=presenter.view;
      SubtitleViewBinder views=controller.subtitleView;
      SubtitleAdapter adapter=new SubtitleAdapter(subtitles, controller);
      views.recyclerView.setAdapter(adapter);
      views.showSubtitleList();
      SubtitleController current=presenter.view;
      current.subtitles=subtitles;
      // When LanguagesCallback has filled the spinner, position 0 is its entry joining all codes.
      current.subtitleView.languageSpinner.setSelection(0);
   }

   @Override
   public void onFailure(Call<MethodResponse> call, Throwable throwable) {
      throwable.printStackTrace();
      // The cause is tested rather than the throwable itself. Any other failure logs its message
      // or "Unknown error".
      if (throwable.getCause() instanceof SocketTimeoutException) {
         Log.e(toString(), "Slow network connection");
      } else {
         Log.i(toString(), "Error on searching subtitles");
         Log.e(toString(), throwable.getMessage() != null ? throwable.getMessage() : "Unknown error");
      }
      ((SubtitlePresenter) listener).onError();
   }
}
