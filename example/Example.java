import com.velbelio.simplehttpclient.SimpleJSONClient;
import com.velbelio.simplehttpclient.exception.SimpleHttpClientException;
import com.velbelio.simplehttpclient.type.SimpleJSONConnectionHandler;

import org.json.JSONObject;

/**
 * Sends a JSON GET to the URL, or a JSON POST when the text of a JSON object follows it, and
 * prints the response code and the JSON body.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		try {
			SimpleJSONConnectionHandler response = args.length > 1
					? SimpleJSONClient.sendPost(args[0], new JSONObject(args[1]))
					: SimpleJSONClient.sendGet(args[0]);
			System.out.println(response.getConnection().getResponseCode());
			System.out.println(response.getBody());
		} catch (SimpleHttpClientException e) {
			System.out.println(e.getMessage());
			System.exit(1);
		}
	}
}
