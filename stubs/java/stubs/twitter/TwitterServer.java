// Stand-in for Twitter's API server, which can't be reached here: plain HTTP on 127.0.0.1 (the
// JDK's own server) answering what twitter4j sends. It issues request tokens, signs the user in at
// its authenticate page by redirecting to the app's callback with a verifier, exchanges a request
// token and its verifier for an access token, and takes a status (with or without media) only
// with an access token it issued. OAuth signatures are not checked.
package stubs.twitter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterServer
{
    private final HttpServer m_server;
    private final AtomicLong m_counter = new AtomicLong();
    private final Map<String, String> m_callbacks = new ConcurrentHashMap<String, String>();
    private final Map<String, String> m_verifiers = new ConcurrentHashMap<String, String>();
    private final Set<String> m_accessTokens = ConcurrentHashMap.newKeySet();

    public TwitterServer(int aPort) throws IOException
    {
        m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), aPort), 0);
        m_server.createContext("/oauth/request_token", this::RequestToken);
        m_server.createContext("/oauth/authenticate", this::Authenticate);
        m_server.createContext("/oauth/access_token", this::AccessToken);
        m_server.createContext("/statuses/", this::UpdateStatus);
        m_server.start();
    }

    /** twitter4j's own settings that point it at this server. */
    public void PointTwitter4j()
    {
        String url = "http://127.0.0.1:" + m_server.getAddress().getPort() + "/";
        System.setProperty("twitter4j.oauth.requestTokenURL", url + "oauth/request_token");
        System.setProperty("twitter4j.oauth.accessTokenURL", url + "oauth/access_token");
        System.setProperty("twitter4j.oauth.authorizationURL", url + "oauth/authenticate");
        System.setProperty("twitter4j.oauth.authenticationURL", url + "oauth/authenticate");
        System.setProperty("twitter4j.restBaseURL", url);
    }

    public void stop()
    {
        m_server.stop(0);
    }

    private void RequestToken(HttpExchange anExchange) throws IOException
    {
        String body = new String(anExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        long n = m_counter.incrementAndGet();
        String token = "request-" + n;
        m_callbacks.put(token, OAuthParameter(anExchange, body, "oauth_callback"));
        m_verifiers.put(token, "verifier-" + n);
        Answer(anExchange, 200, "oauth_token=" + token + "&oauth_token_secret=secret-" + n + "&oauth_callback_confirmed=true");
    }

    /** The user signs in at once and is sent back to the app with the verifier. */
    private void Authenticate(HttpExchange anExchange) throws IOException
    {
        String token = Find(anExchange.getRequestURI().getQuery(), "oauth_token");
        if (token == null || !m_verifiers.containsKey(token))
        {
            Answer(anExchange, 401, "unknown request token");
            return;
        }
        anExchange.getResponseHeaders().add("Location", m_callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + m_verifiers.get(token));
        Answer(anExchange, 302, "");
    }

    private void AccessToken(HttpExchange anExchange) throws IOException
    {
        String body = new String(anExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String token = OAuthParameter(anExchange, body, "oauth_token");
        String verifier = OAuthParameter(anExchange, body, "oauth_verifier");
        if (token == null || verifier == null || !verifier.equals(m_verifiers.get(token)))
        {
            Answer(anExchange, 401, "invalid request token or verifier");
            return;
        }
        m_verifiers.remove(token);
        String access = "access-" + m_counter.incrementAndGet();
        m_accessTokens.add(access);
        // Every exchange names user 1, "player"; Twitter answers with the account that actually
        // signed in.
        Answer(anExchange, 200, "oauth_token=" + access + "&oauth_token_secret=secret-" + access + "&user_id=1&screen_name=player");
    }

    /** statuses/update.json takes a form, statuses/update_with_media.json a multipart body. */
    private void UpdateStatus(HttpExchange anExchange) throws IOException
    {
        String body = new String(anExchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        if (!m_accessTokens.contains(String.valueOf(Find(anExchange.getRequestHeaders().getFirst("Authorization"), "oauth_token"))))
        {
            Answer(anExchange, 401, "{\"errors\":[{\"message\":\"Invalid or expired token\",\"code\":89}]}");
            return;
        }
        // No length or duplicate check is made; Twitter refuses an over-long status with error 186
        // and a repeated one with 187.
        String text;
        // The media part is read but dropped, so the reply carries no media entities as Twitter's
        // would.
        Matcher part = Pattern.compile("name=\"status\"\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--", Pattern.DOTALL).matcher(body);
        if (part.find())
        {
            text = new String(part.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        }
        else
        {
            text = String.valueOf(Find(body, "status"));
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String json = text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
        Answer(anExchange, 200, "{\"id\":" + m_counter.incrementAndGet() + ",\"text\":\"" + json + "\",\"created_at\":\""
            + format.format(new Date()) + "\",\"user\":{\"id\":1,\"screen_name\":\"player\"}}");
    }

    /** A parameter of an OAuth call, from its form body or else its Authorization header. */
    private static String OAuthParameter(HttpExchange anExchange, String aBody, String aName)
    {
        String value = Find(aBody, aName);
        return (value != null) ? value : Find(anExchange.getRequestHeaders().getFirst("Authorization"), aName);
    }

    /** A value from a query string, a form body or an OAuth header, decoded; null when absent. */
    private static String Find(String aText, String aName)
    {
        Matcher matcher = Pattern.compile("(?:^|[&,\\s])" + aName + "=\"?([^&\",]*)").matcher(aText == null ? "" : aText);
        return matcher.find() ? URLDecoder.decode(matcher.group(1), StandardCharsets.UTF_8) : null;
    }

    private static void Answer(HttpExchange anExchange, int aStatus, String aBody) throws IOException
    {
        byte[] bytes = aBody.getBytes(StandardCharsets.UTF_8);
        anExchange.sendResponseHeaders(aStatus, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = anExchange.getResponseBody())
        {
            out.write(bytes);
        }
    }

    /** Starts the server on the given port and prints the settings that point twitter4j at it. */
    public static void main(String[] anArgs) throws IOException
    {
        new TwitterServer(Integer.parseInt(anArgs[0])).PointTwitter4j();
        for (String name : System.getProperties().stringPropertyNames())
        {
            if (name.startsWith("twitter4j."))
            {
                System.out.println("-D" + name + "=" + System.getProperty(name));
            }
        }
    }
}
