/*
 * Stand-in for the template server that quameVan.DBHelper queries over HTTP, which can't be had
 * here. It opens an in-memory H2 database, runs the SQL script named on its command line, listens
 * on 127.0.0.1 at the port named there, and answers each POST "sql=<HEX>&normalsql=0" by running
 * the decoded SQL on that database: the reply is the XML declaration, then one root element whose
 * fieldcount and field0..field{N-1} name the columns in upper case, holding one element per row
 * whose children hold the columns in order as Base64 of their UTF-8 text, all on one line.
 *
 *     mvn -q compile exec:java -Dexec.args="stubs/templateserver/templates.sql 8090"
 */
package templateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;
import java.util.UUID;

import org.h2.tools.RunScript;

public class TemplateServer {
    private final Connection db;
    private final HttpServer http;

    private TemplateServer(Connection db, HttpServer http) {
        this.db = db;
        this.http = http;
    }

    /** Loads the script into a new in-memory database and starts answering on 127.0.0.1:port (0 takes a free port). */
    public static TemplateServer start(String script, int port) throws IOException, SQLException {
        Connection db = DriverManager.getConnection("jdbc:h2:mem:" + UUID.randomUUID());
        try (Reader in = Files.newBufferedReader(Paths.get(script), StandardCharsets.UTF_8)) {
            RunScript.execute(db, in);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        TemplateServer server = new TemplateServer(db, http);
        http.createContext("/", server::answer);
        http.start();
        return server;
    }

    /** The URL to hand to SetConnection. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() throws SQLException {
        http.stop(0);
        db.close();
    }

    private void answer(HttpExchange ex) throws IOException {
        int status = 200;
        String reply;
        try {
            reply = query(sqlOf(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1)));
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e.getMessage());
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", status == 200 ? "text/xml; charset=UTF-8" : "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The sql parameter holds two hex digits per byte of the client's default charset. */
    private static String sqlOf(String form) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && "sql".equals(pair.substring(0, eq))) {
                String hex = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1);
                byte[] bytes = new byte[hex.length() / 2];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
                }
                return new String(bytes, Charset.defaultCharset());
            }
        }
        throw new IOException("no sql parameter");
    }

    private synchronized String query(String sql) throws SQLException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rows");
        try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            ResultSetMetaData md = rs.getMetaData();
            int n = md.getColumnCount();
            xml.append(" fieldcount=\"").append(n).append('"');
            for (int i = 0; i < n; i++) {
                xml.append(" field").append(i).append("=\"").append(escape(md.getColumnLabel(i + 1).toUpperCase())).append('"');
            }
            xml.append('>');
            Base64.Encoder b64 = Base64.getEncoder();
            while (rs.next()) {
                xml.append("<row>");
                for (int i = 1; i <= n; i++) {
                    String v = rs.getString(i);
                    xml.append("<col>").append(v == null ? "" : b64.encodeToString(v.getBytes(StandardCharsets.UTF_8))).append("</col>");
                }
                xml.append("</row>");
            }
        }
        return xml.append("</rows>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /** Arguments: the SQL script, then the port. Runs until the process is ended. */
    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: TemplateServer <script.sql> <port>");
            System.exit(2);
        }
        TemplateServer server = start(args[0], Integer.parseInt(args[1]));
        System.out.println("template server at " + server.url());
    }
}
