// The host's WebDAV server for tests: Tomcat's own WebdavServlet (tomcat-embed-core, a served package) on 127.0.0.1,
// serving a temporary folder to one Basic-auth user. Only the start-up is written here.
package webdavserver;

import java.io.File;
import java.nio.file.Files;

import org.apache.catalina.Context;
import org.apache.catalina.Wrapper;
import org.apache.catalina.authenticator.BasicAuthenticator;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.servlets.WebdavServlet;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.descriptor.web.LoginConfig;
import org.apache.tomcat.util.descriptor.web.SecurityCollection;
import org.apache.tomcat.util.descriptor.web.SecurityConstraint;

public final class WebDavServer {
    private static final String ROLE = "backup";
    private final Tomcat tomcat = new Tomcat();
    /** The folder that the server serves. */
    public final File root;

    public WebDavServer(String user, String password) throws Exception {
        root = Files.createTempDirectory("webdav").toFile();
        tomcat.setBaseDir(Files.createTempDirectory("tomcat").toString());
        Connector connector = new Connector();
        connector.setPort(0);
        connector.setProperty("address", "127.0.0.1");
        tomcat.setConnector(connector);
        tomcat.addUser(user, password);
        tomcat.addRole(user, ROLE);
        Context context = tomcat.addContext("", root.getAbsolutePath());
        Wrapper servlet = Tomcat.addServlet(context, "webdav", new WebdavServlet());
        servlet.addInitParameter("readonly", "false");
        servlet.setLoadOnStartup(1);
        context.addServletMappingDecoded("/*", "webdav");
        LoginConfig login = new LoginConfig();
        login.setRealmName("webdav");
        login.setAuthMethod("BASIC");
        context.setLoginConfig(login);
        SecurityCollection all = new SecurityCollection();
        all.addPattern("/*");
        SecurityConstraint constraint = new SecurityConstraint();
        constraint.addAuthRole(ROLE);
        constraint.addCollection(all);
        context.addConstraint(constraint);
        context.addSecurityRole(ROLE);
        context.getPipeline().addValve(new BasicAuthenticator());
        tomcat.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + tomcat.getConnector().getLocalPort();
    }

    public void stop() throws Exception {
        tomcat.stop();
        tomcat.destroy();
    }
}
