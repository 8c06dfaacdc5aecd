/*
 * Builds a preconfigured SP connection from an SP's SAML 2.0 metadata and describes the one form
 * field that supplies that metadata. isUseUploadField reads the platform version system property
 * on every call, and getFieldDescriptors, getNote and getConnection all use it to decide whether
 * the metadata is uploaded bytes or a server file path. The field descriptors attach validators
 * that parse the metadata, and getConnection imports the same metadata, takes its first
 * connection, names it after the base URL host, limits it to IdP-initiated SSO over POST, and may
 * add a provisioning configuration.
 */
package com.teltatec.connection.template.aws;

import com.teltatec.configservice.SysInfoHelper;
import com.teltatec.provisioner.domain.mgmt.ProvisionerConfig;
import com.teltatec.provisioner.domain.mgmt.ProvisionerManager;
import com.teltatec.templates.connection.ConnectionTemplate;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.sourceid.saml20.adapter.conf.SimpleFieldList;
import org.sourceid.saml20.adapter.gui.FieldDescriptor;
import org.sourceid.saml20.adapter.gui.TextFieldDescriptor;
import org.sourceid.saml20.adapter.gui.UploadFileFieldDescriptor;
import org.sourceid.saml20.adapter.gui.validation.impl.RequiredFieldValidator;
import org.sourceid.saml20.domain.ConnectionBase;
import org.sourceid.saml20.domain.EnabledProfiles;
import org.sourceid.saml20.domain.SpConnection;
import org.sourceid.saml20.domain.util.MetadataImportException;
import org.sourceid.saml20.domain.util.MetadataImportExportUtil;
import org.sourceid.util.license.LicenseManager;

/**
 * Connection template - loads metadata from file.  For PF 6.3 and above the
 * metadata file is uploaded; for older versions a file path is entered.
 */
public class AWSTemplate implements ConnectionTemplate {
    
    // Fields -------------------------------------------------------------------
    private static final long serialVersionUID = 1L;
    /**
     * Created from the runtime class, so a subclass logs under its own name.
     */
    private Log log = LogFactory.getLog(getClass());
    
    /**
     * Serves as both the template ID and, through the next constant, its description.
     */
    public static final String AWS_TEMPLATE_ID = "AWS";
    public static final String AWS_TEMPLATE_DESCRIPTION = AWS_TEMPLATE_ID;
    /**
     * The field descriptor and getConnection both use this key, so changing it renames the form
     * field and the lookup together.
     */
    protected static final String FIELD_NAME_METADATA_FILE = "metadataFile";
    protected static final String FIELD_DESC_METADATA_FILE = "Metadata File";
    private static final String AWS_SLO_URL_PREFIX = "/dispatcher/SAML2SingleLogout.do?siteurl=";
    
    // Methods ------------------------------------------------------------------
    @Override
    public List<String> checkPrerequisites() {

        return null;
    }

    /**
     * Reads the metadata as uploaded bytes or from the typed path, imports it and reshapes the
     * first connection found. An IOException or MetadataImportException is logged rather than
     * rethrown, and a blank new SpConnection is returned instead, so this method never returns
     * null.
     */
    @Override
    public ConnectionBase getConnection(SimpleFieldList fieldList) {
        // Stays null unless the import reaches the cast below; the return statement relies on that
        // to pick the blank fallback.
        SpConnection awsConnection = null;
        // Declared outside the try so the finally block can close whichever stream was opened.
        InputStream metadataInputStream = null;
        
        try {
            // Must agree with getFieldDescriptors, because the form stores either file bytes or a
            // path under the same field name.
            if (isUseUploadField()) {
                byte[] metadataByteArray = 
                fieldList.getFileFieldValueAsByteArray(
                    FIELD_NAME_METADATA_FILE);
                
                metadataInputStream = new ByteArrayInputStream(
                    metadataByteArray);
            } else {
                // In text mode the field holds a server-side path; a missing file raises
                // FileNotFoundException, which the IOException handler below catches.
                File metadataFile = new File(fieldList.getFieldValue(
                    FIELD_NAME_METADATA_FILE));
                
                metadataInputStream = new FileInputStream(metadataFile);
            }
            
            List<ConnectionBase> connections =
                MetadataImportExportUtil.importMetadata(metadataInputStream);
            // Only the first imported connection is used; the cast expects an SP entity, which is
            // what the field validators require, exactly one SpConnection.
            awsConnection = (SpConnection)connections.get(0);
            
            // Leave the organization blank
            awsConnection.setOrganization(null);

            // Name the connection after the host of the SP base URL
            String siteName = awsConnection.getBaseUrl().getHost();  
            awsConnection.setName(siteName);
            
            // Disable SP Profiles, except IDP Initiated SSO, which is this
            // template's purpose
            EnabledProfiles enabledProfiles = new EnabledProfiles();
            enabledProfiles.setIdpInitiatedSLOEnabled(false);
            enabledProfiles.setIdpInitiatedSSOEnabled(true);
            enabledProfiles.setSpInitiatedSLOEnabled(false); 
            enabledProfiles.setSpInitiatedSSOEnabled(false);
            awsConnection.setEnabledProfiles(enabledProfiles);
            
            // Only POST bindings should be set
            awsConnection.getIncomingBindings().setArtifactBinding(false);
            awsConnection.getIncomingBindings().setPostBinding(true);
            awsConnection.getIncomingBindings().setRedirectBinding(false);            
            awsConnection.getIncomingBindings().setSoapBinding(false);
            
            // Enable the default provisioning configuration if the feature
            // is enabled
            if (LicenseManager.isSaasProvisioningEnabled() &&
                    ProvisionerManager.getProvisionerGlobalSettings().
                    isEnabledInGui()) {
                // The provisioning configuration is keyed by the entity ID taken from the
                // metadata.
                ProvisionerConfig provisionerConfig = 
                    new ProvisionerConfig(awsConnection.getEntityId());
                awsConnection.addConnectionModuleConfiguration(
                    provisionerConfig);
            }
            
        } catch (IOException e) {
            // Failures are logged and the method falls through to the blank-connection fallback.
            log.error("Unable to load AWS Connection Template", e);
        } catch (MetadataImportException e) {
            log.error("Unable to load AWS Connection Template", e);
        } finally {
            if (metadataInputStream != null) {
                try {
                    // Runs whether or not the import succeeded and closes either kind of stream.
                    metadataInputStream.close();
                } catch (IOException e) {
                    log.error("Unable to load AWS Connection Template", e);
                }
            }
        }
        
        // Example: metadata that fails to import leaves awsConnection null, so a new empty
        // SpConnection is returned.
        return (awsConnection != null) ? awsConnection : new SpConnection();
    }

    @Override
    public String getDescription() {

        return AWS_TEMPLATE_DESCRIPTION;
    }

    /**
     * Returns a single descriptor whose type follows isUseUploadField: an upload field checked by
     * the upload validator, or a 45-column text field defaulting to saml-metadata.xml in the data
     * directory and checked by the path validator.
     */
    @Override
    public List<FieldDescriptor> getFieldDescriptors() {
        List<FieldDescriptor> fieldDescriptors = new ArrayList<FieldDescriptor>();
        
        FieldDescriptor metadataFileDescriptor;
        if (isUseUploadField()) {
            metadataFileDescriptor = new UploadFileFieldDescriptor(
                FIELD_NAME_METADATA_FILE, 
                FIELD_DESC_METADATA_FILE);
            metadataFileDescriptor.addValidator(new RequiredFieldValidator());
            metadataFileDescriptor.addValidator(
                new MetadataFileUploadFieldValidator(), true);
        } else {
            metadataFileDescriptor = new TextFieldDescriptor(
                FIELD_NAME_METADATA_FILE, 
                FIELD_DESC_METADATA_FILE);
            // Example: with a data directory of /opt/data on a Unix host, the default becomes
            // /opt/data/saml-metadata.xml.
            metadataFileDescriptor.setDefaultValue(
                    SysInfoHelper.getSysDirInfo().getDataDirectory() +
                    File.separator + "saml-metadata.xml");
            ((TextFieldDescriptor)metadataFileDescriptor).setSize(45);
            metadataFileDescriptor.addValidator(new RequiredFieldValidator());
            metadataFileDescriptor.addValidator(
                new MetadataFileTextFieldValidator(), true);
        }
        fieldDescriptors.add(metadataFileDescriptor);

        return fieldDescriptors;
    }

    @Override
    public String getId() {
        
        return AWS_TEMPLATE_ID;
    }

    /**
     * Uses the same version check as the field descriptor, so the prompt matches the field type
     * shown.
     */
    @Override
    public String getNote() {
        if (isUseUploadField()) {
            return "Click Browse below to locate the SAML 2.0 metadata file " +
                "exported from AWS:";
        } else {
            return "Verify the location of the SAML 2.0 metadata file " +
                "exported from AWS.  If needed, change the default path " +
                "shown below:";
        }
    }
    
    /**
     * This method gets the PingFederate version and determines if the 
     * file upload field capability is available.
     * @return True if the upload field is available, false if not.
     */
    private boolean isUseUploadField() {
        // Stays false when the version cannot be parsed, so the path-entry mode is the fallback.
        boolean useUploadField = false;
        
        String versionProperty = 
            System.getProperty("pingfederate.version");
        // Only the leading major and minor numbers are kept, so "6.3.1" becomes "6.3" and "6.10.2"
        // becomes "6.10". A missing property becomes "" and falls into the parse failure below.
        String version = 
            StringUtils.defaultString(versionProperty).replaceFirst("^(\\d+(\\.\\d+)?).*", "$1");
        
        try {
            // The major and then the minor numbers are compared, so "7.0", "10.1" and "6.10" pass
            // and "6.2" does not.
            String[] numbers = (version + ".0").split("\\.");
            int major = Integer.parseInt(numbers[0]);
            useUploadField = major > 6 || (major == 6 && Integer.parseInt(numbers[1]) >= 3);
        } catch (NumberFormatException nfe) {
            log.warn("Unable to determine PingFederate version from " +
                version);
        }
        
        return useUploadField;
    }
}
