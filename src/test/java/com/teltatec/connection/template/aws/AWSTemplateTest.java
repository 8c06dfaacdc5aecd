/*
 * Tests AWSTemplate, which builds an SpConnection from SAML metadata for the AWS service provider,
 * along with its two metadata validators. A host version system property decides the metadata
 * field's type. From 6.3 up the field is an upload carrying bytes. Below that, or when the
 * property is unset, it is a text path that defaults into the host data directory. The property's
 * name is not written here: a BeforeAll step reads it out of AWSTemplate's source, and each test
 * clears it afterwards so no version carries over.
 */
package com.teltatec.connection.template.aws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teltatec.configservice.SysInfoHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.sourceid.saml20.adapter.conf.Field;
import org.sourceid.saml20.adapter.conf.SimpleFieldList;
import org.sourceid.saml20.adapter.gui.FieldDescriptor;
import org.sourceid.saml20.adapter.gui.TextFieldDescriptor;
import org.sourceid.saml20.adapter.gui.UploadFileFieldDescriptor;
import org.sourceid.saml20.adapter.gui.validation.ValidationException;
import org.sourceid.saml20.adapter.gui.validation.impl.RequiredFieldValidator;
import org.sourceid.saml20.domain.SpConnection;

class AWSTemplateTest {

    /**
     * The SAML 2.0 metadata namespace, spliced into each root element; the two-entity case strips
     * it from the inner entities because the outer EntitiesDescriptor already declares it.
     */
    private static final String MD = "xmlns=\"urn:oasis:names:tc:SAML:2.0:metadata\"";
    /**
     * One service-provider entity with a single HTTP-POST assertion consumer service and an
     * Organization; the connection tests expect the name signin.aws.example, the host of its
     * Location, and no organization carried over.
     */
    private static final String SP = "<EntityDescriptor " + MD + " entityID=\"urn:amazon:webservices\">"
            + "<SPSSODescriptor protocolSupportEnumeration=\"urn:oasis:names:tc:SAML:2.0:protocol\">"
            + "<AssertionConsumerService index=\"1\" Binding=\"urn:oasis:names:tc:SAML:2.0:bindings:HTTP-POST\""
            + " Location=\"https://signin.aws.example/saml\"/></SPSSODescriptor>"
            + "<Organization><OrganizationName>Example</OrganizationName></Organization></EntityDescriptor>";
    /**
     * An entity with only an IDP role, so the validators must refuse it as a connection.
     */
    private static final String IDP = "<EntityDescriptor " + MD + " entityID=\"idp\">"
            + "<IDPSSODescriptor protocolSupportEnumeration=\"urn:oasis:names:tc:SAML:2.0:protocol\"/>"
            + "</EntityDescriptor>";

    /** The host's version property, as AWSTemplate.isUseUploadField reads it. */
    private static String versionProperty;

    private final AWSTemplate template = new AWSTemplate();

    @TempDir
    Path dir;

    /**
     * Reads AWSTemplate.java relative to the working directory, so the tests must run from the
     * project root. The regex takes the first System.getProperty("...") literal, and if none is
     * found every test in the class fails here.
     */
    @BeforeAll
    static void findVersionProperty() throws IOException {
        Matcher read = Pattern.compile("System.getProperty\\(\"([^\"]+)\"\\)").matcher(Files.readString(
                Paths.get("src/main/java/com/teltatec/connection/template/aws/AWSTemplate.java")));
        assertTrue(read.find());
        versionProperty = read.group(1);
    }

    /**
     * Leaves every test starting from the unset case, which the template treats like a version
     * below 6.3.
     */
    @AfterEach
    void clearVersion() {
        System.clearProperty(versionProperty);
    }

    /**
     * Returns the written file's path as a string, the form the text validator and the path field
     * take.
     */
    private String write(String name, String xml) throws IOException {
        return Files.writeString(dir.resolve(name), xml).toString();
    }

    @Test
    void templateInfoFitsTheFieldType() {
        assertEquals("AWS", template.getId());
        assertEquals("AWS", template.getDescription());
        assertNull(template.checkPrerequisites());
        assertTrue(template.getNote().startsWith("Verify the location"));

        // With "6.3" the note switches to the upload wording, matching the field type the next
        // test expects for that version.
        System.setProperty(versionProperty, "6.3");
        assertTrue(template.getNote().startsWith("Click Browse"));
    }

    @Test
    void metadataFieldIsAnUploadFromVersion63AndAPathOtherwise() {
        // Both "6.3.1" and "7.0" give an upload field; the required validator comes first and the
        // metadata validator second, so an empty field is refused before any parsing.
        for (String version : new String[] {"6.3.1", "7.0"}) {
            System.setProperty(versionProperty, version);
            FieldDescriptor upload = template.getFieldDescriptors().get(0);
            assertInstanceOf(UploadFileFieldDescriptor.class, upload);
            assertEquals("metadataFile", upload.getName());
            assertInstanceOf(RequiredFieldValidator.class, upload.getValidators().get(0));
            assertInstanceOf(MetadataFileUploadFieldValidator.class, upload.getValidators().get(1));
        }

        // Null stands for an absent property, cleared rather than set.
        for (String version : new String[] {"6.2", null}) {
            if (version == null) {
                System.clearProperty(versionProperty);
            } else {
                System.setProperty(versionProperty, version);
            }
            List<FieldDescriptor> descriptors = template.getFieldDescriptors();
            assertEquals(1, descriptors.size());
            TextFieldDescriptor text = (TextFieldDescriptor) descriptors.get(0);
            assertEquals("metadataFile", text.getName());
            // The default is the host data directory joined with saml-metadata.xml; with
            // SysInfoHelper that is an absolute path to data/saml-metadata.xml under the working
            // directory.
            assertEquals(45, text.getSize());
            assertEquals(SysInfoHelper.getSysDirInfo().getDataDirectory() + File.separator + "saml-metadata.xml",
                    text.getDefaultValue());
            assertInstanceOf(RequiredFieldValidator.class, text.getValidators().get(0));
            assertInstanceOf(MetadataFileTextFieldValidator.class, text.getValidators().get(1));
        }
    }

    @Test
    void validatorsAcceptOneSpEntityAndRefuseEverythingElse() throws Exception {
        // Both validators must accept the single-SP document without throwing, once as a file path
        // and once as bytes.
        new MetadataFileTextFieldValidator().validate(new Field("metadataFile", write("sp.xml", SP)));
        new MetadataFileUploadFieldValidator().validate(new Field("metadataFile", SP.getBytes()));

        // Maps each refused path to the start of its message: an absent file, malformed XML, an
        // EntitiesDescriptor with no entity, one with two, and an IDP-only entity. Only the start
        // is compared, because the parse error goes on past the fixed text.
        Map<String, String> refused = Map.of(
                dir.resolve("absent.xml").toString(), "metadataFile does not exist.",
                write("broken.xml", "<EntityDescriptor"), "Error importing metadata file : ",
                write("none.xml", "<EntitiesDescriptor " + MD + "/>"),
                "The metadata file did not contain any connections.",
                write("two.xml", "<EntitiesDescriptor " + MD + ">" + SP.replace(MD, "") + IDP.replace(MD, "")
                        + "</EntitiesDescriptor>"), "The metadata file contained more than one connection.",
                write("idp.xml", IDP), "The metadata file contains and invalid connection.");
        for (Map.Entry<String, String> entry : refused.entrySet()) {
            ValidationException e = assertThrows(ValidationException.class,
                    () -> new MetadataFileTextFieldValidator().validate(new Field("metadataFile", entry.getKey())));
            assertTrue(e.getMessage().startsWith(entry.getValue()), e.getMessage());
        }
        // The upload validator is checked only for the IDP-only case, and here the whole message
        // must match.
        ValidationException e = assertThrows(ValidationException.class,
                () -> new MetadataFileUploadFieldValidator().validate(new Field("metadataFile", IDP.getBytes())));
        assertEquals("The metadata file contains and invalid connection.", e.getMessage());
    }

    @Test
    void connectionFromPathOrUploadIsAnIdpInitiatedPostConnection() throws Exception {
        SimpleFieldList path = new SimpleFieldList();
        path.addField(new Field("metadataFile", write("sp.xml", SP)));
        // Built with no version set, so the template reads the field as a path; the upload below
        // is read after "6.3" is set.
        SpConnection fromPath = (SpConnection) template.getConnection(path);

        System.setProperty(versionProperty, "6.3");
        SimpleFieldList upload = new SimpleFieldList();
        upload.addField(new Field("metadataFile", SP.getBytes()));
        SpConnection fromUpload = (SpConnection) template.getConnection(upload);

        // Both sources must yield the same connection: IdP-initiated SSO only, received only over
        // the POST binding.
        for (SpConnection connection : List.of(fromPath, fromUpload)) {
            assertEquals("signin.aws.example", connection.getName());
            assertEquals("urn:amazon:webservices", connection.getEntityId());
            assertNull(connection.getOrganization());
            assertTrue(connection.getEnabledProfiles().isIdpInitiatedSSOEnabled());
            assertFalse(connection.getEnabledProfiles().isIdpInitiatedSLOEnabled());
            assertFalse(connection.getEnabledProfiles().isSpInitiatedSSOEnabled());
            assertFalse(connection.getEnabledProfiles().isSpInitiatedSLOEnabled());
            assertTrue(connection.getIncomingBindings().isPostBinding());
            assertFalse(connection.getIncomingBindings().isArtifactBinding());
            assertFalse(connection.getIncomingBindings().isRedirectBinding());
            assertFalse(connection.getIncomingBindings().isSoapBinding());
            // the licence stand-in allows no SaaS provisioning
            assertTrue(connection.getConnectionModuleConfigurations().isEmpty());
        }
    }
}
