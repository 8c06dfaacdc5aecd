package standin;

import com.teltatec.connection.template.aws.AWSTemplate;
import com.teltatec.provisioner.identity.SaasGroup;
import com.teltatec.provisioner.identity.SaasIdentity;
import com.teltatec.provisioner.mapping.FieldInfo;
import com.teltatec.provisioner.saas.SaasException;
import com.teltatec.provisioner.saas.aws.AWSPlugin;
import com.teltatec.provisioner.store.UserUpdater;
import com.teltatec.provisioner.util.UserActivityLogger;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.sourceid.saml20.adapter.conf.Field;
import org.sourceid.saml20.adapter.conf.SimpleFieldList;
import org.sourceid.saml20.adapter.gui.FieldDescriptor;
import org.sourceid.saml20.adapter.gui.TextFieldDescriptor;
import org.sourceid.saml20.adapter.gui.UploadFileFieldDescriptor;
import org.sourceid.saml20.adapter.gui.validation.FieldValidator;
import org.sourceid.saml20.adapter.gui.validation.ValidationException;
import org.sourceid.saml20.domain.ConnectionBase;
import org.sourceid.saml20.domain.SpConnection;

/**
 * Example host: it plays the part of the federation server, which can't be had here, and is not
 * part of the product. It creates the plug-in and the connection template and calls them as the
 * host does, printing what each call returned or set.
 * <p>
 * The plug-in's configuration comes from the system properties named after its fields
 * (-DaccessKey=..., -DaccessKeySecret=...), IAM from -Daws.iam.endpoint=...
 */
public class ExampleHost {

    private static final String USAGE = "usage: ExampleHost create-user NAME [GROUP,...] | get-user NAME"
            + " | update-user NAME NEWNAME [GROUP,...] [disabled] | delete-user NAME | create-group NAME"
            + " | group-exists NAME | get-group NAME | update-group NAME | delete-group NAME | fields | template FILE";

    public static void main(String[] args) throws Exception {
        Logger root = Logger.getRootLogger();
        root.addAppender(new ConsoleAppender(new PatternLayout("%-5p %m%n")));
        root.setLevel(Level.WARN);
        UserActivityLogger.getLogger().setLevel(Level.INFO);
        Logger.getLogger("com.amazonaws").setLevel(Level.OFF);
        if (args.length < 1 || (args.length < 2 && !args[0].equals("fields"))) {
            System.err.println(USAGE);
            System.exit(2);
        }
        try {
            if (args[0].equals("template")) {
                template(args[1]);
            } else {
                plugin(args);
            }
        } catch (SaasException e) {
            System.out.println("SaasException: " + e.getMessage());
            System.exit(1);
        }
    }

    private static void plugin(String[] args) throws Exception {
        AWSPlugin plugin = new AWSPlugin();
        SimpleFieldList configuration = new SimpleFieldList();
        for (FieldDescriptor descriptor : plugin.getParameterDescriptors()) {
            Field field = new Field(descriptor.getName(), System.getProperty(descriptor.getName()));
            if (!validate(descriptor, field)) {
                System.exit(1);
            }
            configuration.addField(field);
        }
        plugin.configure(configuration);
        plugin.startSession();

        String name = args.length > 1 ? args[1] : null;
        UserUpdater updater = new UserUpdater();
        switch (args[0]) {
            case "create-user":
                plugin.createUser(identity(name, args.length > 2 ? args[2] : ""), updater);
                System.out.println("GUID: " + updater.getSaasGuid() + ", dirty: " + updater.isDirty());
                break;
            case "get-user": {
                SaasIdentity found = plugin.getUser(identity(name, ""));
                System.out.println(found == null ? "null" : "GUID: " + found.getSaasGuid() + ", UserName: "
                        + found.getValue("UserName") + ", ExistingGroups: " + found.getValues("ExistingGroups"));
                break;
            }
            case "update-user": {
                SaasIdentity existing = plugin.getUser(identity(name, ""));
                if (existing == null) {
                    System.out.println("User " + name + " not found.");
                    System.exit(1);
                }
                SaasIdentity updated = identity(args[2], args.length > 3 ? args[3] : "");
                updated.setAccountEnabled(!Arrays.asList(args).contains("disabled"));
                plugin.updateUser(updated, existing, updater);
                System.out.println("GUID: " + updater.getSaasGuid() + ", dirty: " + updater.isDirty());
                break;
            }
            case "delete-user":
                plugin.deleteUser(identity(name, ""), updater);
                System.out.println("dirty: " + updater.isDirty());
                break;
            case "create-group":
                plugin.createGroup(new SaasGroup(name));
                System.out.println("created");
                break;
            case "group-exists":
                System.out.println(plugin.doesGroupExist(name));
                break;
            case "get-group": {
                SaasGroup group = plugin.getGroup(new SaasGroup(name));
                System.out.println(group == null ? "null" : group.getName());
                break;
            }
            case "update-group":
                plugin.updateGroup(new SaasGroup(name));
                break;
            case "delete-group":
                plugin.deleteGroup(new SaasGroup(name));
                System.out.println("deleted");
                break;
            case "fields":
                for (FieldInfo info : plugin.getFieldInfos()) {
                    System.out.println(info.getCode() + " min " + info.getMinLength() + " max " + info.getMaxLength()
                            + " multi-valued " + info.isMultiValue());
                }
                plugin.getDefaultMappings().forEach((key, value) -> System.out.println(key + "=" + value));
                break;
            default:
                System.err.println(USAGE);
                System.exit(2);
        }
    }

    /** An identity with a user name and the groups given as GROUP,GROUP. */
    private static SaasIdentity identity(String name, String groups) {
        SaasIdentity identity = new SaasIdentity();
        identity.putValues("UserName", name);
        identity.putValues("Groups", new HashSet<String>(Arrays.asList(groups.isEmpty() ? new String[0] : groups.split(","))));
        return identity;
    }

    private static void template(String file) throws Exception {
        AWSTemplate template = new AWSTemplate();
        System.out.println("id: " + template.getId() + ", description: " + template.getDescription());
        System.out.println("note: " + template.getNote());
        System.out.println("prerequisites: " + template.checkPrerequisites());
        SimpleFieldList fields = new SimpleFieldList();
        for (FieldDescriptor descriptor : template.getFieldDescriptors()) {
            boolean upload = descriptor instanceof UploadFileFieldDescriptor;
            System.out.println("field: " + descriptor.getName() + " (" + descriptor.getDescription() + "), "
                    + (upload ? "upload" : "text, size " + ((TextFieldDescriptor) descriptor).getSize()
                    + ", default " + descriptor.getDefaultValue()));
            Field field = upload ? new Field(descriptor.getName(), Files.readAllBytes(Paths.get(file)))
                    : new Field(descriptor.getName(), file);
            if (!validate(descriptor, field)) {
                System.exit(1);
            }
            fields.addField(field);
        }
        ConnectionBase connection = template.getConnection(fields);
        System.out.println("connection: " + connection.getName() + ", entity ID " + connection.getEntityId()
                + ", base URL " + connection.getBaseUrl() + ", organization " + connection.getOrganization());
        SpConnection sp = (SpConnection) connection;
        System.out.println("profiles: IdP-initiated SSO " + sp.getEnabledProfiles().isIdpInitiatedSSOEnabled()
                + ", IdP-initiated SLO " + sp.getEnabledProfiles().isIdpInitiatedSLOEnabled()
                + ", SP-initiated SSO " + sp.getEnabledProfiles().isSpInitiatedSSOEnabled()
                + ", SP-initiated SLO " + sp.getEnabledProfiles().isSpInitiatedSLOEnabled());
        System.out.println("bindings: artifact " + sp.getIncomingBindings().isArtifactBinding()
                + ", POST " + sp.getIncomingBindings().isPostBinding()
                + ", redirect " + sp.getIncomingBindings().isRedirectBinding()
                + ", SOAP " + sp.getIncomingBindings().isSoapBinding());
        System.out.println("provisioning configurations: " + sp.getConnectionModuleConfigurations().size());
    }

    /** Runs the descriptor's validators in order, as the host does; prints the first refusal. */
    private static boolean validate(FieldDescriptor descriptor, Field field) {
        try {
            for (FieldValidator validator : descriptor.getValidators()) {
                validator.validate(field);
            }
            return true;
        } catch (ValidationException e) {
            System.out.println("ValidationException: " + e.getMessage());
            return false;
        }
    }
}
