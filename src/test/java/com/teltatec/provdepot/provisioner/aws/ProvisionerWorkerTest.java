/*
 * Tests ProvisionerWorker.doWork end to end against an IamStandIn started anew for each test and
 * reached through the aws.iam.endpoint property. Each call builds one ProvisioningRequest for a
 * single Capability, with connection fields and at most one resource. Results and errors are read
 * off the ProvisioningResponse, since doWork reports failures there instead of throwing.
 * IamStandIn is built with KEY, and the tests expect any other key to be refused. Resources are
 * Group and User objects whose attribute maps carry UserName and, for renames, NewUserName.
 */
package com.teltatec.provdepot.provisioner.aws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazonaws.http.IdleConnectionReaper;
import com.teltatec.provdepot.base.Capability;
import com.teltatec.provdepot.base.GenericField;
import com.teltatec.provdepot.base.Group;
import com.teltatec.provdepot.base.ProvisionerLimit;
import com.teltatec.provdepot.base.ProvisionerMetadata;
import com.teltatec.provdepot.base.ProvisioningRequest;
import com.teltatec.provdepot.base.ProvisioningResponse;
import com.teltatec.provdepot.base.Resource;
import com.teltatec.provdepot.base.ResourceResult;
import com.teltatec.provdepot.base.User;
import com.teltatec.provdepot.base.exception.ClientMisconfiguredConnectionException;
import com.teltatec.provdepot.base.exception.TransportException;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.IamStandIn;

class ProvisionerWorkerTest {

    private static final String KEY = "AKIDWORKERTEST";

    private final ProvisionerWorker worker = new ProvisionerWorker();
    private IamStandIn iam;

    @BeforeEach
    void startIam() throws Exception {
        // Built with port 0 and KEY; getEndpoint then gives the address the worker is expected to
        // reach.
        iam = new IamStandIn(0, KEY);
        iam.start();
        System.setProperty("aws.iam.endpoint", iam.getEndpoint());
    }

    @AfterEach
    void stopIam() {
        // Cleared before the server stops, so no later test finds an endpoint pointing at a
        // stopped server.
        System.clearProperty("aws.iam.endpoint");
        iam.stop();
    }

    /**
     * A null resource leaves the request's resources unset, as METADATA, CHECK_CONNECTION and the
     * unimplemented action need none.
     */
    private ProvisioningResponse run(Capability action, Map<String, String> connection, Resource resource) {
        ProvisioningRequest request = new ProvisioningRequest(action);
        request.setConnectionFields(connection);
        if (resource != null) {
            request.setResources(Set.of(resource));
        }
        ProvisioningResponse response = new ProvisioningResponse();
        worker.doWork(request, response);
        return response;
    }

    /**
     * Returns a new mutable HashMap each time, so a test can remove a field, and two calls compare
     * equal when the echoed fields are checked.
     */
    private static Map<String, String> keys(String accessKey) {
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("accessKey", accessKey);
        fields.put("accessKeySecret", "secret");
        return fields;
    }

    /**
     * Group.setAttributesMap copies this map into a case-insensitive one; NewUserName, when given,
     * is the name UPDATE_GROUP renames the group to.
     */
    private static Group group(String name, String newName) {
        Group group = new Group();
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("UserName", name);
        if (newName != null) {
            attributes.put("NewUserName", newName);
        }
        group.setAttributesMap(attributes);
        return group;
    }

    private static User user(String name) {
        User user = new User();
        user.setAttributesMap(Map.of("UserName", name));
        return user;
    }

    @Test
    void metadataDescribesCapabilitiesFieldsAndLimits() {
        // METADATA needs neither connection fields nor a resource.
        ProvisionerMetadata metadata = run(Capability.METADATA, null, null).getProvisionerMetadata();

        assertEquals(EnumSet.of(Capability.CREATE_USER, Capability.GET_USER, Capability.UPDATE_USER,
                Capability.DELETE_USER, Capability.CREATE_GROUP, Capability.GET_GROUP, Capability.UPDATE_GROUP,
                Capability.DELETE_GROUP), metadata.getCapabilities());
        // Maps each connection field to whether it may appear in logs: the access key is shown and
        // the secret is hidden.
        Map<String, Boolean> shown = metadata.getConnectionFields().stream()
                .collect(Collectors.toMap(GenericField::getName, GenericField::isShowInLogs));
        assertEquals(Map.of("accessKey", true, "accessKeySecret", false), shown);
        Set<GenericField> userFields = metadata.getResourceFieldsForUser().get(Capability.CREATE_USER);
        GenericField userName = userFields.iterator().next();
        assertEquals(1, userFields.size());
        assertEquals("UserName", userName.getName());
        assertEquals(1, userName.getMinLength());
        assertEquals(64, userName.getMaxLength());
        // The limits declare that users can be neither disabled nor enabled.
        assertEquals(Set.of(ProvisionerLimit.CAN_DISABLE_USER(false), ProvisionerLimit.CAN_ENABLE_USER(false)),
                metadata.getLimits());
        assertFalse(metadata.isCaseSensitive());
    }

    @Test
    void unimplementedActionIsReportedOnTheResponse() {
        // CREATE_GROUPS is not among the declared capabilities; the worker reports it as one
        // exception whose message names the createGroups( method.
        ProvisioningResponse response = run(Capability.CREATE_GROUPS, null, null);

        assertEquals(1, response.getExceptions().size());
        assertTrue(response.getExceptions().get(0).getMessage().contains("createGroups("),
                response.getExceptions().get(0).getMessage());
    }

    @Test
    void checkConnectionEchoesAcceptedKeys() {
        ProvisioningResponse response = run(Capability.CHECK_CONNECTION, keys(KEY), null);

        assertFalse(response.hasExceptions(), response.toString());
        assertEquals(keys(KEY), response.getConnectionFields());
    }

    @Test
    void checkConnectionRefusesWrongOrMissingKeys() {
        // The second case keeps the accepted key but drops the secret.
        Map<String, String> missing = keys(KEY);
        missing.remove("accessKeySecret");

        for (Map<String, String> connection : List.of(keys("AKIDREFUSED"), missing)) {
            ProvisioningResponse response = run(Capability.CHECK_CONNECTION, connection, null);
            assertEquals(1, response.getExceptions().size());
            assertInstanceOf(ClientMisconfiguredConnectionException.class, response.getExceptions().get(0));
            // A refused connection must leave no connection fields echoed on the response.
            assertTrue(response.getConnectionFields().isEmpty());
        }
    }

    @Test
    void updateGroupRenamesTheGroup() {
        assertFalse(run(Capability.CREATE_GROUP, keys(KEY), group("Admins", null)).hasExceptions());

        ProvisioningResponse response = run(Capability.UPDATE_GROUP, keys(KEY), group("Admins", "Operators"));

        assertFalse(response.hasExceptions(), response.toString());
        assertEquals(ResourceResult.SUCCESS, response.getFirstResource().getResourceResult());
        // After the rename the new name resolves and the old one yields an exception.
        assertFalse(run(Capability.GET_GROUP, keys(KEY), group("Operators", null)).hasExceptions());
        assertTrue(run(Capability.GET_GROUP, keys(KEY), group("Admins", null)).hasExceptions());
    }

    @Test
    void updateUserAfterGetUserRenamesTheUser() {
        assertFalse(run(Capability.CREATE_USER, keys(KEY), user("alice")).hasExceptions());
        User alice = user("alice");
        // UPDATE_USER runs on the same User object that GET_USER was given, with NewUserName added
        // only after the get.
        assertFalse(run(Capability.GET_USER, keys(KEY), alice).hasExceptions());
        alice.setAttribute("NewUserName", "alice2");

        ProvisioningResponse response = run(Capability.UPDATE_USER, keys(KEY), alice);

        assertEquals(ResourceResult.SUCCESS, response.getFirstResource().getResourceResult());
        assertFalse(run(Capability.GET_USER, keys(KEY), user("alice2")).hasExceptions());
    }

    @Test
    void requestsWithTheSameKeysShareOneClient() {
        run(Capability.CREATE_GROUP, keys(KEY), group("Admins", null));
        // Counts the connection pools registered with the AWS SDK's IdleConnectionReaper after a
        // first request. Three more requests with the same keys must add none, so one client is
        // reused for the key pair.
        int pools = IdleConnectionReaper.getRegisteredConnectionManagers().size();

        for (int i = 0; i < 3; i++) {
            assertFalse(run(Capability.GET_GROUP, keys(KEY), group("Admins", null)).hasExceptions());
        }

        assertEquals(pools, IdleConnectionReaper.getRegisteredConnectionManagers().size());
    }

    @Test
    void messagesWithAPercentSignAreShownAsWritten() {
        // A % in the user name must come through getFormattedMessage unchanged; the
        // TransportException check covers the same for a message built directly.
        ProvisioningResponse response = run(Capability.GET_USER, keys(KEY), user("100%"));

        String message = response.getExceptions().get(0).getFormattedMessage();
        assertTrue(message.startsWith("The user with name 100% cannot be found."), message);
        assertEquals("Connection lost at 100%", new TransportException("Connection lost at 100%").getFormattedMessage());
    }
}
