/*
 * Turns an XML-RPC answer into the items shown by the language spinner. onResponse reads each
 * array entry's struct into a Language, keeping only the ISO639 and LanguageName members. It then
 * sorts the list and puts one extra entry in front that joins every code with commas. The listener
 * is cast to SubtitlePresenter both to report errors and to reach the view's context and spinner,
 * so it must be that presenter.
 */
package app.subtitle;

import android.util.Log;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.subtitles.SubtitlePresenter;

import xmlrpc.MethodResponse;
import xmlrpc.Value;
import xmlrpc.Member;

import app.model.Language;

import controller.SubtitleController;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Extracts supported languages.
 */
public class LanguagesCallback extends ApiCallback {
   public static final String TAG = "e";
   public LanguagesListener listener;

   /**
    * Declares no methods, so the code reaches the presenter by casting the listener.
    */
   public interface LanguagesListener {
   }

   public LanguagesCallback(LanguagesListener listener) {
      this.listener=listener;
   }

   @Override
   public void onResponse(Call<MethodResponse> call, Response<MethodResponse> response) {
      List<Value> entries=parseEntries(response);
      if(entries==null) {
         Log.e(TAG, "Not found values in response");
         ((SubtitlePresenter) listener).onError();
         return;
      }
      List<Language> languages=new ArrayList<>();
      for (int i = 0; i < entries.size(); i++) {
         List<Member> rawLanguage= entries.get(i).struct.fields;
         Language language=new Language();
         for (int j = 0; j < rawLanguage.size(); j++) {
            // Every member is read as a string. Keys other than the two cases are ignored, and a
            // Language whose struct lacks a key keeps that field unset.
            String value=rawLanguage.get(j).value.string;
            switch (rawLanguage.get(j).key) {
               case "ISO639":
                  language.isoCode=value;
                  break;
               case "LanguageName":
                  language.languageName=value;
                  break;
               default:
                  break;
            }
         }
         languages.add(language);
      }
      SubtitleController controller=((SubtitlePresenter) listener).view;
      // Collections.sort uses Language's natural order, so Language must be Comparable.
      Collections.sort(languages);
      StringBuilder builder=new StringBuilder();
      // The comma goes before every code but the first. For sorted codes "de", "en" and "fr", the
      // result is "de,en,fr".
      for (int i = 0; i < languages.size(); i++) {
         if(i!=0) {
            builder.append(",");
         }
         builder.append(languages.get(i).isoCode);
      }
      String allCodes=builder.toString();
      // Leading entry joins all language codes.
      languages.add(0, new Language(allCodes, controller.context));
      // ArrayAdapter renders each Language through its toString in both the closed spinner and its
      // dropdown rows.
      ArrayAdapter<Language> adapter=new ArrayAdapter<>(controller.context, android.R.layout.simple_spinner_item, languages);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      controller.subtitleView.languageSpinner.setAdapter(adapter);
   }

   @Override
   public void onFailure(Call<MethodResponse> call, Throwable throwable) {
      Log.i(TAG, "Error extracting languages    --  " + throwable.toString());
      if(throwable.getMessage()!=null) {
         Log.e(TAG,throwable.getMessage());
      }
      // Unlike onResponse, this path checks the listener for null before casting it and calling
      // onError.
      if(listener!=null) {
         ((SubtitlePresenter) listener).onError();
      }
   }
}
