package org.sourceid.saml20.domain.util;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.sourceid.saml20.domain.ConnectionBase;
import org.sourceid.saml20.domain.SpConnection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in for the host, the federation server that loads this plug-in and template; it is not part of the product.
 * Reads SAML 2.0 metadata with the JDK's XML parser: one connection for each EntityDescriptor,
 * an SpConnection for an entity with an SPSSODescriptor.
 */
public final class MetadataImportExportUtil {

    private static final String MD = "urn:oasis:names:tc:SAML:2.0:metadata";

    private MetadataImportExportUtil() {
    }

    public static List<ConnectionBase> importMetadata(InputStream in) throws MetadataImportException {
        List<ConnectionBase> connections = new ArrayList<ConnectionBase>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // the parse error is thrown, not printed as well
            builder.setErrorHandler(new DefaultHandler());
            Document document = builder.parse(in);
            NodeList entities = document.getElementsByTagNameNS(MD, "EntityDescriptor");
            for (int i = 0; i < entities.getLength(); i++) {
                Element entity = (Element) entities.item(i);
                NodeList sp = entity.getElementsByTagNameNS(MD, "SPSSODescriptor");
                ConnectionBase connection = sp.getLength() > 0 ? new SpConnection() : new ConnectionBase();
                connection.setEntityId(entity.getAttribute("entityID"));
                NodeList organization = entity.getElementsByTagNameNS(MD, "OrganizationName");
                if (organization.getLength() > 0) {
                    connection.setOrganization(organization.item(0).getTextContent().trim());
                }
                NodeList acs = entity.getElementsByTagNameNS(MD, "AssertionConsumerService");
                if (sp.getLength() > 0 && acs.getLength() > 0) {
                    URL location = new URL(((Element) acs.item(0)).getAttribute("Location"));
                    connection.setBaseUrl(new URL(location.getProtocol(), location.getHost(), location.getPort(), ""));
                }
                connections.add(connection);
            }
        } catch (Exception e) {
            throw new MetadataImportException("Unable to read the metadata: " + e.getMessage(), e);
        }
        return connections;
    }
}
