/*
 * Connects the provisioning framework to AWS IAM for users, groups and group membership. Each
 * operation first validates the request, then reads the first resource's attributes and gets an
 * IAM client built from the request's access key and secret. It then turns the SDK's answer or
 * exception into a result on the resource, or an exception on the response. The operation methods
 * wrap their bodies in synchronized(this), and getAWSClient and awsGroupExists lock the same
 * monitor, so calls on one worker run one at a time and share a single cached client. Deleting a
 * user or a group removes its memberships first.
 */
package com.teltatec.provdepot.provisioner.aws;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.identitymanagement.AmazonIdentityManagementClient;
import com.amazonaws.services.identitymanagement.model.AddUserToGroupRequest;
import com.amazonaws.services.identitymanagement.model.CreateAccessKeyRequest;
import com.amazonaws.services.identitymanagement.model.CreateGroupRequest;
import com.amazonaws.services.identitymanagement.model.CreateGroupResult;
import com.amazonaws.services.identitymanagement.model.CreateUserRequest;
import com.amazonaws.services.identitymanagement.model.DeleteGroupRequest;
import com.amazonaws.services.identitymanagement.model.DeleteUserRequest;
import com.amazonaws.services.identitymanagement.model.GetAccountSummaryResult;
import com.amazonaws.services.identitymanagement.model.GetGroupRequest;
import com.amazonaws.services.identitymanagement.model.GetGroupResult;
import com.amazonaws.services.identitymanagement.model.GetUserRequest;
import com.amazonaws.services.identitymanagement.model.GetUserResult;
import com.amazonaws.services.identitymanagement.model.Group;
import com.amazonaws.services.identitymanagement.model.ListGroupsForUserRequest;
import com.amazonaws.services.identitymanagement.model.ListGroupsForUserResult;
import com.amazonaws.services.identitymanagement.model.ListGroupsRequest;
import com.amazonaws.services.identitymanagement.model.ListGroupsResult;
import com.amazonaws.services.identitymanagement.model.RemoveUserFromGroupRequest;
import com.amazonaws.services.identitymanagement.model.UpdateGroupRequest;
import com.amazonaws.services.identitymanagement.model.UpdateUserRequest;
import com.amazonaws.services.securitytoken.AWSSecurityTokenServiceClient;
import com.teltatec.provdepot.base.Capability;
import com.teltatec.provdepot.base.GenericField;
import com.teltatec.provdepot.base.ProvisionerLimit;
import com.teltatec.provdepot.base.ProvisionerMetadata;
import com.teltatec.provdepot.base.ProvisionerWorkerAbstract;
import com.teltatec.provdepot.base.ProvisioningRequest;
import com.teltatec.provdepot.base.ProvisioningResponse;
import com.teltatec.provdepot.base.Resource;
import com.teltatec.provdepot.base.User;
import com.teltatec.provdepot.base.exception.ClientMisconfiguredConnectionException;
import com.teltatec.provdepot.base.exception.DeveloperMissedRequiredFieldException;
import com.teltatec.provdepot.base.exception.UnknownApplicationException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the base worker's hooks for IAM. The only state is the cached client and the settings
 * it was built from, and any method that calls getAWSClient with different keys replaces that
 * client.
 */
public final class ProvisionerWorker extends ProvisionerWorkerAbstract {

	/**
	 * Attribute key for the name of a user and also of a group. Both field sets and every
	 * operation read the name under this one key.
	 */
	public static final String DATABASE_UNIQUE_FIELD = "UserName";
	/**
	 * Attribute key for the target name in a rename. updateUser and updateGroup both read it.
	 */
	public static final String NEW_USERNAME_FIELD = "NewUserName";

	/**
	 * Connection-field keys. checkConnection requires both, getConnectionFields declares both, and
	 * getCredentials reads both.
	 */
	protected static final String ACCESS_KEY = "accessKey";
	protected static final String ACCESS_KEY_SECRET = "accessKeySecret";

	// the client that getAWSClient built last, and the keys and endpoint it was built for
	private AmazonIdentityManagementClient awsClient;
	/**
	 * Holds the access key id, the secret key and the endpoint, in that order. It starts null, so
	 * the first getAWSClient call always builds a client.
	 */
	private List<String> awsClientSettings;

	@Override
	protected void checkConnection(ProvisioningRequest request, ProvisioningResponse response) {

		// Only presence is checked here: the request, its connection map and both key entries must
		// be non-null. Empty strings pass this check and are left to the live probe below.
		boolean validCreds= (request != null && request.getConnectionFields() != null &&
				request.getConnectionFields().get(ACCESS_KEY) != null &&
				request.getConnectionFields().get(ACCESS_KEY_SECRET) != null);

		if (!validCreds) {
			response.addException(new ClientMisconfiguredConnectionException(getProvisionerNiceName()));
			return;
		}

		try {
			AmazonIdentityManagementClient client = getAWSClient(request);

			// getAccountSummary works as a live probe of the keys. An AmazonServiceException from
			// it is reported as a misconfigured connection.
			GetAccountSummaryResult result = client.getAccountSummary();
			System.out.println(result);

			// The accepted keys are copied into the response only after the probe returns. On a
			// failed probe the response connection fields stay untouched.
			response.getConnectionFields().put(ACCESS_KEY, request.getConnectionFields().get(ACCESS_KEY));
			response.getConnectionFields().put(ACCESS_KEY_SECRET, request.getConnectionFields().get(ACCESS_KEY_SECRET));
		} catch (AmazonServiceException e) {
			response.addException(new ClientMisconfiguredConnectionException(getProvisionerNiceName()));
		}
	}

	@Override
	protected ProvisionerMetadata getProvisionerMetadata(ProvisioningRequest request) {
		// Declares eight capabilities, no enable or disable support, and case-insensitive names.
		// The field sets come from fresh calls, so each metadata object gets its own maps.
		return new ProvisionerMetadata()
				.withMetadataCapabilities(
						Capability.CREATE_USER,
				    	Capability.GET_USER,
					    Capability.UPDATE_USER,
					    Capability.DELETE_USER,
					    Capability.CREATE_GROUP,
					    Capability.GET_GROUP,
					    Capability.UPDATE_GROUP,
					    Capability.DELETE_GROUP)
				.withConnectionFields(getConnectionFields())
				.withResourceFieldsForUser(getResourceFieldsForUser())
				.withResourceFieldsForGroup(getResourceFieldsForGroup())
				.withLimits(
						ProvisionerLimit.CAN_DISABLE_USER(false),
			    	    ProvisionerLimit.CAN_ENABLE_USER(false) )
				.withCaseSensitive(false);
	}

	@Override
	protected Map<Capability, Set<GenericField>> getResourceFieldsForUser() {
		Map<Capability, Set<GenericField>> ret= new HashMap<>();
		Set<GenericField> fields= new HashSet<>();
		// One required attribute, "UserName", with a length of 1 to 64 and marked updateable.
		// somethingIsWrongForUser tests only that the key is present, not its length.
		fields.add(new GenericField()
				.withName(DATABASE_UNIQUE_FIELD).withFieldType("Username")
				.withUnique(true).withMinLength(1).withMaxLength(64).withUpdateable(true));
		// the same field set is used for every capability
		ret.put(Capability.DELETE_USER, fields);
		ret.put(Capability.CREATE_USER, fields);
		ret.put(Capability.UPDATE_USER, fields);
		ret.put(Capability.GET_USER, fields);
		// Group actions are keys here too. A lookup by any of the eight actions in
		// somethingIsWrongForUser therefore finds this set.
		ret.put(Capability.DELETE_GROUP, fields);
		ret.put(Capability.CREATE_GROUP, fields);
		ret.put(Capability.UPDATE_GROUP, fields);
		ret.put(Capability.GET_GROUP, fields);
		return ret;
	}

	@Override
	protected Map<Capability, Set<GenericField>> getResourceFieldsForGroup() {
		Map<Capability, Set<GenericField>> ret= new HashMap<>();
		Set<GenericField> fields= new HashSet<>();
		// Groups use the same attribute key "UserName" for their name, with the field type
		// "GroupName". Callers must send a group's name under "UserName".
		fields.add(new GenericField()
				.withName(DATABASE_UNIQUE_FIELD).withFieldType("GroupName")
				.withUnique(true).withMinLength(1).withMaxLength(64).withUpdateable(true));
		// the same field set is used for every capability
		ret.put(Capability.DELETE_USER, fields);
		ret.put(Capability.CREATE_USER, fields);
		ret.put(Capability.UPDATE_USER, fields);
		ret.put(Capability.GET_USER, fields);
		ret.put(Capability.DELETE_GROUP, fields);
		ret.put(Capability.CREATE_GROUP, fields);
		ret.put(Capability.UPDATE_GROUP, fields);
		ret.put(Capability.GET_GROUP, fields);
		return ret;
	}

	@Override
	protected Set<GenericField> getConnectionFields() {
		Set<GenericField> ret= new HashSet<>();
		ret.add(new GenericField()
				.withName(ACCESS_KEY).withFieldType(String.class.getName()));
		// The secret is marked withShowInTheLogs(false). The access key keeps the default set by
		// GenericField.
		ret.add(new GenericField()
				.withName(ACCESS_KEY_SECRET).withFieldType(String.class.getName()).withShowInTheLogs(false));
		return ret;
	}

	@Override
	protected void getUser(ProvisioningRequest request, ProvisioningResponse response) {
		// Locks the worker for the whole call, including validation and the IAM round trip.
		synchronized (this) {

			if (somethingIsWrongForUser(request, response)) {
				return;
			}

			Resource resource= request.getFirstResource();
			User user= (User)resource;

			// The key holds the IAM user name. GetUser looks the user up by name.
			String userId = user.getAttributesMap().get(DATABASE_UNIQUE_FIELD);

			try {
				// create getUserRequest
				GetUserRequest getUserRequest = new GetUserRequest();
				getUserRequest.withUserName(userId);

				// create client
				AmazonIdentityManagementClient client = getAWSClient(request);

				GetUserResult result = client.getUser(getUserRequest);

				// The SP object id becomes IAM's generated user id. createUser instead stores the
				// name.
				resource.setSpObjectId(result.getUser().getUserId());
				resource.setResultSucess();
			} catch (Exception e) {
				// Any failure, including an unknown user, becomes an UnknownApplicationException
				// carrying the SDK message, and the resource is left without a success result.
				response.addException(new UnknownApplicationException(e.getMessage()));
			}
			// Runs on both paths, so the response always carries the resource, marked successful
			// only if the lookup worked.
			response.setResource(resource);
		}
	}

	@Override
	protected void createUser(ProvisioningRequest request, ProvisioningResponse response) {

		synchronized (this) {

			if (somethingIsWrongForUser(request, response)) {
				return;
			}

			Resource resource = request.getFirstResource();
			User user = (User) resource;

			String userId = user.getAttributesMap().get(DATABASE_UNIQUE_FIELD);


			try {

				// create client
				AmazonIdentityManagementClient client = getAWSClient(request);

				// create createUserRequest
				CreateUserRequest createUserRequest = new CreateUserRequest();
				createUserRequest.setUserName(userId);
				// The same keys are attached per request as are used to build the client.
				createUserRequest.setRequestCredentials(getCredentials(request));

				client.createUser(createUserRequest);

				CreateAccessKeyRequest createAccessKeyRequest = new CreateAccessKeyRequest();
				createAccessKeyRequest.setUserName(userId);

				// The SP object id is the user name itself, not IAM's id. The resource goes into
				// the response only when createUser succeeded.
				resource.setSpObjectId(userId);
				resource.setResultSucess();
				response.setResource(resource);

			} catch (Exception e) {
				// On failure no resource is set, and only the exception tells the caller what
				// happened.
				response.addException(new UnknownApplicationException(e.getMessage()));
			}
		}

	}

	@Override
	protected void updateUser(ProvisioningRequest request, ProvisioningResponse response) {

		synchronized (this) {

			if (somethingIsWrongForUser(request, response)) {
				return;
			}

			Resource resource= request.getFirstResource();
			User user= (User)resource;
			// The current name is taken from the UserName attribute, as in deleteUser, since getUser
			// sets the SP object id to the IAM user id. The new name comes from NewUserName, which
			// the field check does not require.
			String userName = user.getAttributesMap().get(DATABASE_UNIQUE_FIELD);
			// If NewUserName is absent this is null, and it is passed to the request as is.
			String newUserName = user.getAttributesMap().get(NEW_USERNAME_FIELD);

			// create client
			AmazonIdentityManagementClient client = getAWSClient(request);

			UpdateUserRequest updateUserRequest = new UpdateUserRequest();
			updateUserRequest.withUserName(userName);
			updateUserRequest.setNewUserName(newUserName);
			// Every exception from updateUser is reported as NOTFOUND, whatever its cause, and no
			// exception is added to the response.
			try {
				client.updateUser(updateUserRequest);
				resource.setResultSucess();
			} catch (Exception e) {
				resource.setResultFailure(Resource.FailureReason.NOTFOUND);
			}

			response.setResource(resource);

		}


	}

	@Override
	protected void deleteUser(ProvisioningRequest request, ProvisioningResponse response) {

		synchronized (this) {

			if (somethingIsWrongForUser(request, response)) {
				return;
			}

			Resource resource= request.getFirstResource();
			User user= (User)resource;
			String userName = user.getAttributesMap().get(DATABASE_UNIQUE_FIELD);

			// create client
			AmazonIdentityManagementClient client = getAWSClient(request);


			// IAM rejects deleting a user who still belongs to a group, so the user's groups are
			// listed and left first.
			ListGroupsForUserRequest listGroupsForUserRequest = new ListGroupsForUserRequest();
			listGroupsForUserRequest.withUserName(userName);

			ListGroupsForUserResult listGroupsForUserResult = null;
			try {
				listGroupsForUserResult = client.listGroupsForUser(listGroupsForUserRequest);
				for (Group group: listGroupsForUserResult.getGroups()) {
					// removeUserFromGroup records its own failures in the response and does not
					// throw. A failed removal therefore does not stop the loop or the delete
					// below.
					removeUserFromGroup(request, response, group.getGroupName(), userName);
				}
			} catch (Exception e) {
				// A failure to list the groups, for example for an unknown user, ends the call as
				// NOTFOUND without trying the delete.
				resource.setResultFailure(Resource.FailureReason.NOTFOUND);
				response.setResource(resource);
				return;
			}

			// delete call
			DeleteUserRequest deleteUserRequest = new DeleteUserRequest();
			deleteUserRequest.withUserName(userName);

			try {
				client.deleteUser(deleteUserRequest);
				resource.setResultSucess();
			} catch (Exception e) {
				// A failed delete is reported as NOTFOUND, and the resource is still set on the
				// response.
				resource.setResultFailure(Resource.FailureReason.NOTFOUND);
			}
			response.setResource(resource);


		}


	}


	@Override
	protected void getGroup(ProvisioningRequest request, ProvisioningResponse response) {

		synchronized (this) {

			if (somethingIsWrongForGroup(request, response)) {
				return;
			}

			Resource resource= request.getFirstResource();
			com.teltatec.provdepot.base.Group group = (com.teltatec.provdepot.base.Group)resource;
			String groupName = group.getAttributesMap().get(DATABASE_UNIQUE_FIELD);

			try {
				// create getGroupRequest
				GetGroupRequest getGroupRequest = new GetGroupRequest();
				getGroupRequest.withGroupName(groupName);

				// create client
				AmazonIdentityManagementClient client = getAWSClient(request);

				GetGroupResult result = client.getGroup(getGroupRequest);

				// Stores IAM's group id as the SP object id. Unlike getUser, the response's
				// resource is set only on success.
				resource.setSpObjectId(result.getGroup().getGroupId());
				resource.setResultSucess();
				response.setResource(resource);

			} catch (Exception e) {
				response.addException(new UnknownApplicationException(e.getMessage()));
			}

		}

	}

	@Override
	protected void createGroup(ProvisioningRequest request, ProvisioningResponse response) {

		synchronized (this) {

			if (somethingIsWrongForGroup(request, response)) {
				return;
			}

			Resource resource= request.getFirstResource();
			com.teltatec.provdepot.base.Group group= (com.teltatec.provdepot.base.Group)resource;
			String groupId = group.getAttributesMap().get(DATABASE_UNIQUE_FIELD);


			try {

				// create client
				AmazonIdentityManagementClient client = getAWSClient(request);

				// create request
				CreateGroupRequest createGroupRequest = new CreateGroupRequest();
				// The group name is read under the "UserName" key, matching
				// getResourceFieldsForGroup.
				createGroupRequest.setGroupName(groupId);
				createGroupRequest.setRequestCredentials(getCredentials(request));

				CreateGroupResult result = client.createGroup(createGroupRequest);

				// Unlike createUser, the object id here is IAM's generated group id taken from the
				// result.
				resource.setSpObjectId(result.getGroup().getGroupId());
				resource.setResultSucess();
				response.setResource(resource);

			} catch (Exception e) {
				response.addException(new UnknownApplicationException(e.getMessage()));
			}

		}

	}

	// get the groups this user is part of
	public Set<String> getGroupsForUser(ProvisioningRequest request, ProvisioningResponse response, String userName) {

		// create client
		AmazonIdentityManagementClient client = getAWSClient(request);


		// A set, so any repeated names collapse.
		Set<String> groupsList = new HashSet<>();

		ListGroupsForUserRequest listGroupsForUserRequest = new ListGroupsForUserRequest();
		listGroupsForUserRequest.withUserName(userName);

		// Neither synchronized nor wrapped in try, so an SDK exception reaches the caller. Only
		// the page returned by this one call is read.
		ListGroupsForUserResult listGroupsForUserResult = client.listGroupsForUser(listGroupsForUserRequest);
		for (Group group: listGroupsForUserResult.getGroups()) {
			groupsList.add(group.getGroupName());
		}

		return groupsList;
	}


	/**
	 * Takes the difference between the two lists. For example, existing [a, b] and updated [b, c]:
	 * del starts as {a, b}, b is found and dropped, and c is new, so add = {c} and del = {a}. The
	 * user then joins c and leaves a.
	 */
	public void updateUserGroupMembership(ProvisioningRequest request, ProvisioningResponse response,
						   List<String> existingGroups, List<String> updatedIdentityGroups)
	{

		synchronized (this) {

			if (somethingIsWrongForUser(request, response)) return;

			// get the userid
			Resource resource = request.getFirstResource();
			User user = (User) resource;
			String userId = user.getAttributesMap().get(DATABASE_UNIQUE_FIELD);

			Set<String> add = new HashSet<>();
			// A copy, so removing kept groups does not change the caller's list.
			Set<String> del = new HashSet<>(existingGroups);

			for (String group: updatedIdentityGroups)
			{
				// List.contains compares with equals, so "Admins" and "admins" count as different
				// groups here, even though awsGroupExists ignores case.
				if (existingGroups.contains(group)) {
					del.remove(group);
				} else {
					add.add(group);
				}
			}

			// for every one we have to add, make sure that group exists
			addUserToGroup(request, response, userId, add);

			// for every group that existed, but now doesn't, remove the user
			for (String group: del) {
				try {
					// Groups that no longer exist in IAM are skipped silently rather than
					// reported.
					if ( awsGroupExists(request, response, group)) {
						removeUserFromGroup(request, response, group, userId);
					}
				} catch (Exception e) {
					response.addException(new UnknownApplicationException("Cannot remove user from Group: "+ group +", username: " +userId));
				}
			}

			// Marked successful even when some adds or removes left exceptions on the response, so
			// callers should also check response.hasExceptions().
			resource.setResultSucess();
			response.setResource(resource);

		}

	}

	// adds the user to each of the given groups that exists
	public void addUserToGroup(ProvisioningRequest request, ProvisioningResponse response, String username, Set<String> groups) {


			// A null set is a no-op. For each group, existence is checked with a full listGroups
			// scan before the add.
			if (groups != null) {
				for (String groupName : groups) {
					if (awsGroupExists(request, response, groupName)) {
					 try {
						// create client
						AmazonIdentityManagementClient client = getAWSClient(request);

						AddUserToGroupRequest addUserToGroupRequest = new AddUserToGroupRequest();
						addUserToGroupRequest.setUserName(username);
						addUserToGroupRequest.setGroupName(groupName);
						addUserToGroupRequest.setRequestCredentials(getCredentials(request));

						client.addUserToGroup(addUserToGroupRequest);

					 } catch (Exception e) {
							response.addException(new UnknownApplicationException(e.getMessage()));
						}
					} else {
						// A missing group is recorded and the loop moves on to the next name, so
						// one bad name does not block the others.
						response.addException(new UnknownApplicationException("User "+username+" was not added to group "+groupName+". Group does not exist."));
					}
				}
			}
	}


	// check to see if the group exists
	synchronized private boolean awsGroupExists(ProvisioningRequest request, ProvisioningResponse response, String groupId) {

		// Stays false unless some page holds a matching name. The scan goes on after a match until
		// the last page.
		boolean ret = false;

		ListGroupsRequest listGroupsRequest = new ListGroupsRequest();

		ListGroupsResult listGroupsResult;
		do {
			listGroupsResult = getAWSClient(request).listGroups(listGroupsRequest);

			for (Group group: listGroupsResult.getGroups()) {
				// Names are compared with equalsIgnoreCase, matching the metadata's
				// withCaseSensitive(false). For example, "Admins" matches an existing group "admins".
				// Every page of the listGroups answer is checked.
				if (group.getGroupName().equalsIgnoreCase(groupId)) {
					ret = true;
				}
			}
			// Each page's marker is fed into the next request. The loop ends when isTruncated is
			// not TRUE, and a null flag counts as the last page.
			listGroupsRequest.setMarker(listGroupsResult.getMarker());
		} while (Boolean.TRUE.equals(listGroupsResult.getIsTruncated()));

		return ret;
	}

	// removes the user from the group
	private void removeUserFromGroup(ProvisioningRequest request, ProvisioningResponse response, String groupname, String username) {

		// Every failure becomes an exception on the response instead of being thrown, so the
		// callers' loops over groups or members keep going.
		try {
			// create client
			AmazonIdentityManagementClient client = getAWSClient(request);
			RemoveUserFromGroupRequest removeUserFromGroupRequest = new RemoveUserFromGroupRequest();
			removeUserFromGroupRequest.setUserName(username);
			removeUserFromGroupRequest.setGroupName(groupname);
			removeUserFromGroupRequest.setRequestCredentials(getCredentials(request));

			client.removeUserFromGroup(removeUserFromGroupRequest);

		} catch (Exception e) {
			response.addException(new UnknownApplicationException(e.getMessage()));
		}

	}

	@Override
	protected void updateGroup(ProvisioningRequest request, ProvisioningResponse response) {

		synchronized (this) {

			if (somethingIsWrongForGroup(request, response)) {
				return;
			}

			Resource resource= request.getFirstResource();
			com.teltatec.provdepot.base.Group group= (com.teltatec.provdepot.base.Group)resource;
			String groupName = group.getAttributesMap().get(DATABASE_UNIQUE_FIELD);
			// The new group name uses the same NewUserName key as user renames.
			String newGroupName= group.getAttributesMap().get(NEW_USERNAME_FIELD);

			// create client
			AmazonIdentityManagementClient client = getAWSClient(request);

			// update request
			UpdateGroupRequest updateGroupRequest= new UpdateGroupRequest();
			updateGroupRequest.withGroupName(groupName);
			updateGroupRequest.setNewGroupName(newGroupName);

			// There is no try here, so an SDK exception leaves the method, and the resource is
			// then never set on the response.
			client.updateGroup(updateGroupRequest);

			resource.setResultSucess();
			response.setResource(resource);
		}
	}



	@Override
	protected void deleteGroup(ProvisioningRequest request, ProvisioningResponse response) {

		synchronized (this) {

			if (somethingIsWrongForGroup(request, response)) {
				return;
			}

			Resource resource= request.getFirstResource();
			com.teltatec.provdepot.base.Group group= (com.teltatec.provdepot.base.Group)resource;
			String groupName = group.getAttributesMap().get(DATABASE_UNIQUE_FIELD);

			// create client
			AmazonIdentityManagementClient client = getAWSClient(request);

			try {
				// get the users in this group
				GetGroupRequest getGroupRequest = new GetGroupRequest();
				getGroupRequest.withGroupName(groupName);
				GetGroupResult groupResult;
				// IAM rejects deleting a group that still has members, so the members are fetched
				// page by page via the marker and removed before the delete.
				do {
					groupResult = client.getGroup(getGroupRequest);

					// remove existing users from group, page by page
					for (com.amazonaws.services.identitymanagement.model.User user : groupResult.getUsers()) {
						removeUserFromGroup(request, response, groupName, user.getUserName());
					}
					getGroupRequest.setMarker(groupResult.getMarker());
				} while (Boolean.TRUE.equals(groupResult.getIsTruncated()));

				// delete the group
				DeleteGroupRequest deleteGroupRequest = new DeleteGroupRequest();
				deleteGroupRequest.withGroupName(groupName);

				// Runs even if some removals failed, since those were only recorded. A failed
				// delete then lands in the catch below.
				client.deleteGroup(deleteGroupRequest);

				resource.setResultSucess();
				response.setResource(resource);

			} catch (Exception e) {
				response.addException(new UnknownApplicationException(e.getMessage()));
			}

		}
	}

	/**
	 * Both base checks run and add any problems to the response. The result reflects every
	 * exception on the response, including ones added before this call.
	 */
	private boolean somethingIsWrong(ProvisioningRequest request, ProvisioningResponse response) {
		checkResources(request, response);
		checkConnectionFields(request, response);
		return response.hasExceptions();
	}

	private boolean somethingIsWrongForUser(ProvisioningRequest request, ProvisioningResponse response) {
		// The resource checks run only when the base checks found nothing, since the first
		// resource may be unusable otherwise.
		if (!somethingIsWrong(request, response)) {
			Resource resource= request.getFirstResource();
			if (resource.isUser()) {
				User user= (User)resource;

				// Each field registered for the request's action must appear as an attribute key.
				// A key with an empty or null value still passes.
				for (GenericField field : getResourceFieldsForUser().get(request.getAction())) {
					if (!user.getAttributesMap().containsKey(field.getName())) {
						response.addException(new DeveloperMissedRequiredFieldException(
								field.getName()));
					}
				}
			} else {
				// Reached when the first resource is not a User, so the cast in the calling
				// operation is never attempted.
				response.addException(new DeveloperMissedRequiredFieldException(
						"request.getFirstResource() is not a User "));
			}
		}
		return response.hasExceptions();
	}
	private boolean somethingIsWrongForGroup(ProvisioningRequest request, ProvisioningResponse response) {
		// Same steps as somethingIsWrongForUser, using the group field map and requiring a Group
		// resource.
		if (!somethingIsWrong(request, response)) {
			Resource resource= request.getFirstResource();
			if (resource.isGroup()) {
				com.teltatec.provdepot.base.Group group= (com.teltatec.provdepot.base.Group)resource;

				for (GenericField field : getResourceFieldsForGroup().get(request.getAction())) {
					if (!group.getAttributesMap().containsKey(field.getName())) {
						response.addException(new DeveloperMissedRequiredFieldException(
								field.getName()));
					}
				}
			} else {
				response.addException(new DeveloperMissedRequiredFieldException(
						"request.getFirstResource() is not a Group "));
			}
		}
		return response.hasExceptions();
	}

	/**
	 * A client is built from the request's keys and kept while the keys and the endpoint stay the
	 * same; when they change, the old client is shut down and a new one built, so changed keys take
	 * effect immediately.
	 */
	private synchronized AmazonIdentityManagementClient getAWSClient(ProvisioningRequest request) {
		AWSCredentials credentials = getCredentials(request);
		// The endpoint is read on every call, so changing the property makes the next call rebuild
		// the client.
		String endpoint = System.getProperty("aws.iam.endpoint");
		// Arrays.asList accepts a null endpoint, and List.equals compares element by element, so a
		// null endpoint matches only a null endpoint. For example, the same two keys and no
		// property return the cached client.
		List<String> settings = Arrays.asList(credentials.getAWSAccessKeyId(), credentials.getAWSSecretKey(), endpoint);
		if (settings.equals(awsClientSettings)) {
			return awsClient;
		}
		if (awsClient != null) {
			// The old client is shut down before being replaced, and the new one is stored only
			// once it is fully set up.
			awsClient.shutdown();
		}
		AWSSecurityTokenServiceClient stsClient = new AWSSecurityTokenServiceClient(credentials);
		stsClient.shutdown();
		AmazonIdentityManagementClient client = new AmazonIdentityManagementClient(credentials);
		// The system property aws.iam.endpoint points the client at another IAM endpoint than AWS's.
		if (endpoint != null) {
			client.setEndpoint(endpoint);
		}
		// The client and its settings are updated together under the lock, so the cache never
		// pairs one set of keys with another's client.
		awsClient = client;
		awsClientSettings = settings;
		return client;
	}
	/**
	 * The keys are read straight from the connection fields.
	 */
	private AWSCredentials getCredentials(ProvisioningRequest request) {
		// Reads both keys from the request each time. Nothing is cached here; the caching is done
		// in getAWSClient.
		String accessKey= request.getConnectionFields().get(ACCESS_KEY);
		String secretKey= request.getConnectionFields().get(ACCESS_KEY_SECRET);
		return new BasicAWSCredentials(accessKey, secretKey);
	}

	@Override
	public String getProvisionerNiceName() {
		// The name shown in the ClientMisconfiguredConnectionException that checkConnection
		// raises.
		return "Amazon Web Services";
	}

}
