/* Stand-in for the okhttputilslib library's Callback: the answer to one OKHttpUtils request. */
package git.dzc.okhttputilslib;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/** Called on a background thread. */
public interface Callback {
    void onFailure(Request request, IOException e);

    void onResponse(Response response) throws IOException;
}
