/*
 * The tests seed and inspect IAM through a second, direct AmazonIdentityManagementClient with the
 * same key, so results are checked apart from the plug-in. Log output of UserActivityLogger and of
 * the AWSPlugin logger goes to one StringWriter, so tests can look for lines such as "INFO
 * Created: alice". Each change is also checked on a UserUpdater, which records the SaaS id and the
 * dirty flag the plug-in leaves.
 */
package com.teltatec.provisioner.saas.aws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.identitymanagement.AmazonIdentityManagementClient;
import com.amazonaws.services.identitymanagement.model.AddUserToGroupRequest;
import com.amazonaws.services.identitymanagement.model.CreateGroupRequest;
import com.amazonaws.services.identitymanagement.model.CreateUserRequest;
import com.amazonaws.services.identitymanagement.model.GetGroupRequest;
import com.amazonaws.services.identitymanagement.model.GetUserRequest;
import com.amazonaws.services.identitymanagement.model.Group;
import com.amazonaws.services.identitymanagement.model.ListGroupsForUserRequest;
import com.amazonaws.services.identitymanagement.model.NoSuchEntityException;
import com.teltatec.provisioner.identity.SaasGroup;
import com.teltatec.provisioner.identity.SaasIdentity;
import com.teltatec.provisioner.mapping.FieldInfo;
import com.teltatec.provisioner.saas.SaasException;
import com.teltatec.provisioner.store.UserUpdater;
import com.teltatec.provisioner.util.UserActivityLogger;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.sourceid.saml20.adapter.conf.Field;
import org.sourceid.saml20.adapter.conf.SimpleFieldList;
import org.sourceid.saml20.adapter.gui.FieldDescriptor;
import org.sourceid.saml20.adapter.gui.TextFieldDescriptor;
import org.sourceid.saml20.adapter.gui.validation.ValidationException;

import standin.IamStandIn;

/** The plug-in as the host calls it: configured, its session started, against the IAM stand-in. */
class AWSPluginTest {

    /**
     * The key IamStandIn is built with; "AKIDREFUSED" in the tests is a key it refuses.
     */
    private static final String KEY = "AKIDPLUGINTEST";

    private IamStandIn iamStandIn;
    private AmazonIdentityManagementClient iam;
    private AWSPlugin plugin;
    private final StringWriter log = new StringWriter();
    /**
     * The "%p %m%n" layout writes the level, a space and the message on each line, the form the
     * log assertions match.
     */
    private final WriterAppender appender = new WriterAppender(new PatternLayout("%p %m%n"), log);

    @BeforeEach
    void start() throws Exception {
        iamStandIn = new IamStandIn(0, KEY);
        iamStandIn.start();
        System.setProperty("aws.iam.endpoint", iamStandIn.getEndpoint());
        // The direct client sets its endpoint itself rather than through the system property.
        iam = new AmazonIdentityManagementClient(new BasicAWSCredentials(KEY, "secret"));
        iam.setEndpoint(iamStandIn.getEndpoint());
        plugin = started(KEY);
        // Attached after started(KEY), so configuration and session start stay out of the log.
        // They are removed in stop because these loggers outlive the test and would keep writing
        // into old writers.
        UserActivityLogger.getLogger().addAppender(appender);
        Logger.getLogger(AWSPlugin.class).addAppender(appender);
    }

    @AfterEach
    void stop() {
        UserActivityLogger.getLogger().removeAppender(appender);
        Logger.getLogger(AWSPlugin.class).removeAppender(appender);
        System.clearProperty("aws.iam.endpoint");
        iamStandIn.stop();
    }

    /**
     * Calls configure, then startSession, as the host does; the tests expect the configured keys
     * to be used from startSession on.
     */
    private static AWSPlugin started(String accessKey) throws SaasException {
        AWSPlugin plugin = new AWSPlugin();
        SimpleFieldList configuration = new SimpleFieldList();
        configuration.addField(new Field("accessKey", accessKey));
        configuration.addField(new Field("accessKeySecret", "secret"));
        plugin.configure(configuration);
        plugin.startSession();
        return plugin;
    }

    /**
     * Groups is always a set, empty when no names are passed, never absent.
     */
    private static SaasIdentity identity(String name, String... groups) {
        SaasIdentity identity = new SaasIdentity();
        identity.putValues("UserName", name);
        identity.putValues("Groups", new HashSet<String>(Arrays.asList(groups)));
        return identity;
    }

    private Set<String> groupsOf(String user) {
        return iam.listGroupsForUser(new ListGroupsForUserRequest().withUserName(user)).getGroups().stream()
                .map(Group::getGroupName).collect(Collectors.toSet());
    }

    /**
     * NoSuchEntityException means the name is unknown to IAM; any other error propagates.
     */
    private boolean userExists(String user) {
        try {
            iam.getUser(new GetUserRequest().withUserName(user));
            return true;
        } catch (NoSuchEntityException e) {
            return false;
        }
    }

    /**
     * Creates each group before adding the user, so every group named here must not exist yet.
     */
    private void iamUserIn(String user, String... groups) {
        iam.createUser(new CreateUserRequest().withUserName(user));
        for (String group : groups) {
            iam.createGroup(new CreateGroupRequest().withGroupName(group));
            iam.addUserToGroup(new AddUserToGroupRequest().withUserName(user).withGroupName(group));
        }
    }

    @Test
    void configurationFieldsAreRequiredTextFields() {
        // Each field's first validator must refuse an empty string, so both fields are required.
        List<FieldDescriptor> descriptors = plugin.getParameterDescriptors();

        assertEquals(Set.of("accessKey", "accessKeySecret"),
                descriptors.stream().map(FieldDescriptor::getName).collect(Collectors.toSet()));
        for (FieldDescriptor descriptor : descriptors) {
            assertInstanceOf(TextFieldDescriptor.class, descriptor);
            assertThrows(ValidationException.class,
                    () -> descriptor.getValidators().get(0).validate(new Field(descriptor.getName(), "")));
        }
    }

    @Test
    void startSessionSendsTheConfiguredKeys() throws Exception {
        // The plug-in with a refused key fails only once a call reaches IAM, and IAM's error code
        // appears in the SaasException message.
        SaasException e = assertThrows(SaasException.class,
                () -> started("AKIDREFUSED").createGroup(new SaasGroup("Admins")));
        assertTrue(e.getMessage().contains("InvalidClientTokenId"), e.getMessage());

        plugin.createGroup(new SaasGroup("Admins"));
        assertEquals("Admins", iam.getGroup(new GetGroupRequest().withGroupName("Admins")).getGroup().getGroupName());
    }

    @Test
    void defaultMappingsAndFieldInfos() throws Exception {
        // AWSFields keeps one instance for the JVM: clear it, so the mappings come first, as on a new host
        java.lang.reflect.Field instance = AWSFields.class.getDeclaredField("instance");
        // setAccessible lets the test write the field whatever its access; null makes the next
        // call build a new instance.
        instance.setAccessible(true);
        instance.set(null, null);

        // getDefaultMappings is called before getFieldInfos, the order the comment above asks for.
        Properties mappings = plugin.getDefaultMappings();
        List<FieldInfo> infos = plugin.getFieldInfos();

        // A Properties object equals a Map with the same entries because Properties is a
        // Hashtable.
        assertEquals(Map.of("saas.UserName", "UserName", "directory.activedirectory.UserName", "sAMAccountName",
                "directory.sundirectoryserver.UserName", "uid"), mappings);
        // Exactly two field infos, in order: UserName with a length of 1 to 64, then the
        // multi-valued Groups.
        assertEquals(2, infos.size());
        assertEquals("UserName", infos.get(0).getCode());
        assertEquals(1, infos.get(0).getMinLength());
        assertEquals(64, infos.get(0).getMaxLength());
        assertEquals("Groups", infos.get(1).getCode());
        assertTrue(infos.get(1).isMultiValue());
    }

    @Test
    void createUserJoinsItsExistingGroups() throws Exception {
        // Only Admins exists; Ghost is requested but never created, and the user is still created,
        // joining Admins alone.
        iam.createGroup(new CreateGroupRequest().withGroupName("Admins"));
        UserUpdater updater = new UserUpdater();

        plugin.createUser(identity("alice", "Admins", "Ghost"), updater);

        assertEquals(Set.of("Admins"), groupsOf("alice"));
        // After a create, the SaaS guid is the user name and the updater is clean.
        assertEquals("alice", updater.getSaasGuid());
        assertFalse(updater.isDirty());
        assertTrue(log.toString().contains("INFO Created: alice"), log.toString());
    }

    @Test
    void createUserRefusesDisabledBadOrTakenNames() throws Exception {
        iam.createUser(new CreateUserRequest().withUserName("taken"));
        SaasIdentity disabled = identity("bob");
        disabled.setAccountEnabled(false);

        // Maps each identity to the start of its message: a disabled account, a name containing a
        // space, and a name that matches an existing one except for case.
        Map<SaasIdentity, String> refused = Map.of(disabled, "User account 'bob' is disabled.",
                identity("bad name"), "User names must contain only alphanumeric characters",
                identity("TAKEN"), "User with name TAKEN already exists.");
        for (Map.Entry<SaasIdentity, String> entry : refused.entrySet()) {
            SaasException e = assertThrows(SaasException.class,
                    () -> plugin.createUser(entry.getKey(), new UserUpdater()));
            assertTrue(String.valueOf(e.getMessage()).startsWith(entry.getValue()), e.getMessage());
        }
        // Refused creations leave no user behind.
        assertFalse(userExists("bob"));
        assertFalse(userExists("bad name"));
    }

    @Test
    void getUserReturnsIdGroupsOrNull() throws Exception {
        iamUserIn("alice", "Admins");

        SaasIdentity found = plugin.getUser(identity("alice"));

        // Here the guid is IAM's user id, not the name that createUser leaves on the updater;
        // current memberships come back under ExistingGroups.
        assertEquals(iam.getUser(new GetUserRequest().withUserName("alice")).getUser().getUserId(),
                found.getSaasGuid());
        assertEquals("alice", found.getValue("UserName"));
        assertEquals(List.of("Admins"), found.getValues("ExistingGroups"));
        // An unknown name gives null rather than an exception.
        assertNull(plugin.getUser(identity("nobody")));
    }

    @Test
    void updateUserRenamesAndSetsItsGroups() throws Exception {
        iamUserIn("alice", "Admins", "Devs");
        iam.createGroup(new CreateGroupRequest().withGroupName("Ops"));
        UserUpdater updater = new UserUpdater();

        // The old state comes from getUser and the new identity carries the new name and groups.
        // The update renames alice to alice2, drops Admins, keeps Devs and adds Ops.
        plugin.updateUser(identity("alice2", "Devs", "Ops"), plugin.getUser(identity("alice")), updater);

        assertFalse(userExists("alice"));
        assertEquals(Set.of("Devs", "Ops"), groupsOf("alice2"));
        // After an update the guid is the new name, and the updater is again clean.
        assertEquals("alice2", updater.getSaasGuid());
        assertFalse(updater.isDirty());
        assertTrue(log.toString().contains("INFO Updated: alice2"), log.toString());
    }

    @Test
    void updateOrDeleteThatIamRefusesKeepsTheUserDirty() throws Exception {
        iamUserIn("alice");
        iamUserIn("bob");
        UserUpdater updater = new UserUpdater();

        // Renaming alice to the existing bob fails in IAM, and a delete through a refused key
        // fails too. The shared updater stays dirty with no guid, and no Updated or Deleted line
        // is logged.
        assertThrows(SaasException.class,
                () -> plugin.updateUser(identity("bob"), plugin.getUser(identity("alice")), updater));
        assertThrows(SaasException.class, () -> started("AKIDREFUSED").deleteUser(identity("alice"), updater));

        assertTrue(userExists("alice"));
        assertTrue(updater.isDirty());
        assertNull(updater.getSaasGuid());
        assertFalse(log.toString().contains("Updated:") || log.toString().contains("Deleted:"), log.toString());
    }

    @Test
    void updateOfDisabledOrUnprovisionedUserDeletesIt() throws Exception {
        // The user is out of the provisioning group in both passes, and update deletes it whether
        // or not the account is enabled; alice is recreated each pass because the one before
        // deleted her.
        for (boolean enabled : new boolean[] {false, true}) {
            iamUserIn("alice");
            SaasIdentity updated = identity("alice");
            updated.setAccountEnabled(enabled);
            updated.setInProvisioningGroup(false);

            plugin.updateUser(updated, plugin.getUser(identity("alice")), new UserUpdater());

            assertFalse(userExists("alice"));
        }
    }

    @Test
    void deleteUserLeavesItsGroupsFirst() throws Exception {
        iamUserIn("alice", "Admins");
        UserUpdater updater = new UserUpdater();

        // IAM refuses to delete a user who still belongs to a group, so deleteUser must remove the
        // memberships first; Admins survives, empty.
        plugin.deleteUser(identity("alice"), updater);

        assertFalse(userExists("alice"));
        assertTrue(iam.getGroup(new GetGroupRequest().withGroupName("Admins")).getUsers().isEmpty());
        assertFalse(updater.isDirty());
        assertTrue(log.toString().contains("INFO Deleted: alice"), log.toString());
    }

    @Test
    void createGroupRefusesBadLongOrTakenNames() throws Exception {
        iam.createGroup(new CreateGroupRequest().withGroupName("Admins"));

        // Refused names: one with a slash, one of 129 characters (one past the limit of 128), and
        // a case-only duplicate of Admins. Messages are matched as the plug-in writes them.
        Map<String, String> refused = Map.of("bad/name", "Group names must contain only alphanumeric characters",
                "g".repeat(129), "User Group '" + "g".repeat(129) + "' exceeds maximun allowed length of 128",
                "ADMINS", "Group with name ADMINS already exists.");
        for (Map.Entry<String, String> entry : refused.entrySet()) {
            SaasException e = assertThrows(SaasException.class, () -> plugin.createGroup(new SaasGroup(entry.getKey())));
            assertTrue(String.valueOf(e.getMessage()).startsWith(entry.getValue()), e.getMessage());
        }
        // After all three refusals only the seeded Admins remains.
        assertEquals(1, iam.listGroups().getGroups().size());
    }

    @Test
    void groupExistsAndGetGroupAskIam() throws Exception {
        iam.createGroup(new CreateGroupRequest().withGroupName("Admins"));
        SaasGroup admins = new SaasGroup("Admins");

        assertTrue(plugin.doesGroupExist("Admins"));
        assertFalse(plugin.doesGroupExist("Ghost"));
        // getGroup returns the very SaasGroup it was given when IAM has the group, and null
        // otherwise.
        assertSame(admins, plugin.getGroup(admins));
        assertNull(plugin.getGroup(new SaasGroup("Ghost")));
    }

    @Test
    void deleteGroupTakesItsMembersOut() throws Exception {
        iamUserIn("alice", "Admins");

        // Deleting a group that still has a member succeeds: the group is gone and alice still
        // exists.
        plugin.deleteGroup(new SaasGroup("Admins"));

        assertTrue(iam.listGroups().getGroups().isEmpty());
        assertTrue(userExists("alice"));
    }

    @Test
    void updateGroupOnlyWarns() throws Exception {
        iam.createGroup(new CreateGroupRequest().withGroupName("Admins"));

        // updateGroup makes no change in IAM; it only logs a WARN line naming the group.
        plugin.updateGroup(new SaasGroup("Admins"));

        assertTrue(log.toString().contains("WARN Attempting to update a group (Admins)"), log.toString());
        assertEquals(1, iam.listGroups().getGroups().size());
    }
}
