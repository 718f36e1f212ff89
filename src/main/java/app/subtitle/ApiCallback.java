/*
 * Base for the Retrofit callbacks that handle XML-RPC answers. parseEntries finds the member keyed
 * "data" in the struct of the answer's first parameter and returns the array entries stored under
 * it, and each subclass supplies its own onResponse and onFailure.
 */
package app.subtitle;

import java.util.ArrayList;
import java.util.List;

import xmlrpc.Member;
import xmlrpc.MethodResponse;
import xmlrpc.Value;

import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallback implements Callback<MethodResponse> {

    /**
     * Returns null when the body is null, because the list then stays empty, or when no member is
     * keyed "data". Each subclass treats null as an error.
     */
    public List<Value> parseEntries(Response<MethodResponse> response) {
        MethodResponse body=response.body();
        List<Member> fields= new ArrayList<>();
        if(body!=null) {
            // The members of the struct that the answer's only parameter holds.
            fields=body.params.params.get(0).value.struct.fields;
        }
        for (int i = 0; i < fields.size(); i++) {
            if(fields.get(i).key.equals("data")) {
                return fields.get(i).value.array.data.entries;
            }
        }
        return null;
    }

}
