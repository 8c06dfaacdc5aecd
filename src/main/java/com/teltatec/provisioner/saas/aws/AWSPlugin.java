package com.teltatec.provisioner.saas.aws;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.identitymanagement.AmazonIdentityManagementClient;
import com.amazonaws.services.securitytoken.AWSSecurityTokenServiceClient;
import com.teltatec.provdepot.base.Capability;
import com.teltatec.provdepot.base.GenericField;
import com.teltatec.provdepot.base.Group;
import com.teltatec.provdepot.base.ProvisioningRequest;
import com.teltatec.provdepot.base.ProvisioningResponse;
import com.teltatec.provdepot.base.Resource;
import com.teltatec.provdepot.base.ResourceResult;
import com.teltatec.provdepot.base.User;
import com.teltatec.provdepot.base.exception.ProvisionerException;
import com.teltatec.provdepot.provisioner.aws.ProvisionerWorker;
import com.teltatec.provisioner.identity.SaasGroup;
import com.teltatec.provisioner.identity.SaasIdentity;
import com.teltatec.provisioner.saas.BaseSaasPlugin;
import com.teltatec.provisioner.saas.SaasException;
import com.teltatec.provisioner.saas.SaasProvisionerPluginGroupsExtension;
import com.teltatec.provisioner.store.UserUpdater;
import com.teltatec.provisioner.util.UserActivityLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.sourceid.saml20.adapter.conf.Field;
import org.sourceid.saml20.adapter.gui.FieldDescriptor;
import org.sourceid.saml20.adapter.gui.TextFieldDescriptor;
import org.sourceid.saml20.adapter.gui.validation.impl.RequiredFieldValidator;

public class AWSPlugin extends BaseSaasPlugin implements SaasProvisionerPluginGroupsExtension {
	
	/**
	 * Character class that matches anything other than ASCII letters, digits and the dot.
	 */
	public static final String regex= "[^A-Za-z0-9.]";
	public static final String USER_EMAIL = "USER_EMAIL";
	public static final String USER_FNAME = "USER_FNAME";
	public static final String USER_LNAME = "USER_LNAME";

	/**
	 * Group names longer than this are rejected by validateGroupName.
	 */
	public static final int MAX_GROUP_LENGTH = 128;

	protected Map<String, String> connectionFields = null;

	private static Logger log = Logger.getLogger(AWSPlugin.class);
	
	/**
	 * Separate logger for a record of user activity, such as Created, Updated and Deleted entries.
	 */
	private static Logger _userLogger = UserActivityLogger.getLogger();
	
	/**
	 * A single worker serves every request this plugin sends, including metadata, user and group
	 * calls.
	 */
	private ProvisionerWorker awsProvisioner = new ProvisionerWorker();
	
	public AWSPlugin() {
		log.debug(" Initializing AWSPlugin");
		// Tells the base plugin which identity field holds the SaaS user name.
		setSaasUsernameFieldCode(AWSFields.USERNAME);
	}
	
	/**
	 * This method:
	 * <ol>
	 * <li>Takes as input the governance engine's SaasIdentity object and
	 * creates the user and adds it to its groups.</li>
	 * <li>Sets the GUID on the userUpdater</li>
	 * </ol>
	 * 
	 */
	protected void doCreateUser(SaasIdentity identity, UserUpdater userUpdater) throws SaasException {
		// Disabled accounts are never created; the exception is thrown before any request is
		// built.
		if (!identity.isAccountEnabled()) {
			throw new SaasException("User account '" + identity.getValue(AWSFields.USERNAME) + "' is disabled.");
		}
		
		try {
			ProvisioningRequest provRequest = new ProvisioningRequest( Capability.CREATE_USER );
			ProvisioningResponse provResponse = new ProvisioningResponse();

			User user = new User();
			Map<String,String> provisioningAttributes = new HashMap<String,String>();
			Set<String> existingNames =   identity.getNames();
			for (Iterator<String> iterator = existingNames.iterator(); iterator.hasNext();) {
				String name = iterator.next();
				String value = identity.getValue(name);
				provisioningAttributes.put(name, value);
			}
			log.debug("User Attributes = " + provisioningAttributes);
			String userId =  identity.getValue(AWSFields.USERNAME);
			log.debug("UserName = " + userId );
			// Runs before doWork, so an invalid name never reaches the provisioner.
			validateUserName(userId);
			user.setAttributesMap(provisioningAttributes );
			Set<Resource> resourcesSet = new HashSet<Resource>();
			resourcesSet.add(user );
			provRequest.setResources(resourcesSet );
			provRequest.setConnectionFields(connectionFields);
			awsProvisioner.doWork(provRequest, provResponse);
			User foundUser = (User)provRequest.getFirstResource();
			// On success the provider object id becomes the stored GUID and the dirty flag is
			// cleared, so the store treats the user as in sync.
			if( foundUser.getResourceResult() == ResourceResult.SUCCESS ){
				userUpdater.setSaasGuid( foundUser.getSpObjectId() );
				userUpdater.clearDirtyFlag();
				_userLogger.info( "Created: " + foundUser.getAttributesMap().get( AWSFields.USERNAME ) );
			}else{
				// Only the first provisioner exception becomes the SaasException; if the list is
				// empty, a SaasException naming the user is thrown, so the group step is not reached.
				List<ProvisionerException> exceptionList = provResponse.getExceptions();
				for (Iterator<ProvisionerException> iterator = exceptionList.iterator(); iterator.hasNext();) {
					ProvisionerException exceptionItem = iterator.next();
					throw new SaasException(exceptionItem.getMessage());
				}
				throw new SaasException("User '" + userId + "' was not created.");
			}
			// Group membership is only added once the create has gone through without an
			// exception.
			addUserToGroup(identity);
		} catch (Exception e) {
			// Every failure, including the validation and result errors thrown above, is rewrapped
			// here keeping only its message.
			throw new SaasException(e.getMessage());
		}
	
		log.debug( "- doCreateUser()" );

	}
	
	

	/**
	 * This method:
	 * <ol>
	 * <li> For the given SaasIdentity, check to see if the user exists.</li>
	 * <li>If the user exists, populates the given SaasIdentity with the Saas guid, the user name and the user's existing groups, and returns it.</li>
	 * <li>If the user does not exist, then this method returns null.</li>
	 * </ol>
	 * 
	 */
	protected SaasIdentity doGetUser(SaasIdentity existingIdentity) throws SaasException {
		
		log.debug( "+ doGetUser()" );
		ProvisioningRequest provRequest = new ProvisioningRequest(
				Capability.GET_USER);
		ProvisioningResponse provResponse = new ProvisioningResponse();
		User user = new User();
		Map<String, String> provisioningAttributes = new HashMap<String,String>();
		Set<String> existingNames =existingIdentity.getNames();
		for( String name : existingNames ){
			String value = existingIdentity.getValue(name);
		  provisioningAttributes.put(name, value);
		}
		user.setAttributesMap(provisioningAttributes);
		log.debug("User Attributes = " + provisioningAttributes);
		Set<Resource> resourcesSet = new HashSet<Resource>();
		resourcesSet.add(user);
		provRequest.setResources(resourcesSet);	
		provRequest.setConnectionFields(connectionFields);
		awsProvisioner.doWork(provRequest , provResponse);
		
		// The result is read from the request resource, which the worker marks; the response
		// holds it only on success.
		User foundUser = (User)provRequest.getFirstResource();
		if( foundUser.getResourceResult() == ResourceResult.SUCCESS ){
			log.debug( "User '" + foundUser.getAttributesMap().get( AWSFields.USERNAME ) + "' exists." );
			existingIdentity.setSaasGuid( foundUser.getSpObjectId() );
			// Populate the real ids in the SaaS Identity so that it will be easier to update the user after it is retrieved
			existingIdentity.putValues( AWSFields.USERNAME, foundUser.getAttributesMap().get( AWSFields.USERNAME ) );
			// ExistingGroups is kept on the identity so doUpdateUser can compare current groups
			// with the new ones.
			existingIdentity.putValues( "ExistingGroups", awsProvisioner.getGroupsForUser(provRequest , provResponse,foundUser.getAttributesMap().get( AWSFields.USERNAME )) );
			log.debug( "- doGetUser()" );
			return existingIdentity;
		}else{
			log.debug( "User '" + foundUser.getAttributesMap().get( AWSFields.USERNAME ) + "' not found." );
     		return null;
		}
	}
	
	
	
	/**
	 * 	This method:
	 * <ol>
	 * <li> Loads meta data from the aws provisioner to determine the user resource fields </li>
	 * </ol>
	 * 
	 */
	protected void doLoadFieldsInfo() throws SaasException {
		ProvisioningRequest provRequest = new ProvisioningRequest(
				Capability.METADATA);
		ProvisioningResponse provResponse = new ProvisioningResponse();
		awsProvisioner.doWork(provRequest, provResponse);
		log.debug("Resource Fields for User = " + provResponse.getProvisionerMetadata().getResourceFieldsForUser());
		// Field metadata is looked up under the CREATE_USER capability key.
		Set<GenericField> resourceFields = provResponse.getProvisionerMetadata().getResourceFieldsForUser().get(Capability.CREATE_USER);
		setFieldInfos( AWSFields.getInstance(resourceFields).getFields() );
	}
	
	private AmazonIdentityManagementClient getAWSClient() {
		AWSCredentials awsCredentials = getCredentials();
		
		AWSSecurityTokenServiceClient stsClient = new AWSSecurityTokenServiceClient(awsCredentials);
		stsClient.setEndpoint("adapterConfig.getStsURL()");
		
		return new AmazonIdentityManagementClient(awsCredentials);
	}
	
	private AWSCredentials getCredentials() {
		return new BasicAWSCredentials("awsAccessKey.getValue()","awsSecretKey.getValue()");
	}
	/**
	 * This method:
	 * <ol>
	 * <li> Takes as input the governance engine's SaasIdentity object and updates the saas user. Only the following user attributes can be updated:
	 *    	<ul>
	 *      <li> User Name        </li>
	 *      <li> Groups to which a user belongs </li>
	 *      </ul>
	 * </ol>
	 * 
	 */
	protected void doUpdateUser(SaasIdentity updatedIdentity, SaasIdentity existingIdentity, UserUpdater userUpdater) throws SaasException {
		
		log.debug( "+ doUpdate User()" );
		
		// An update on a disabled account, or on one outside the provisioning group, becomes a
		// delete.
		if (updatedIdentity.isAccountEnabled() && updatedIdentity.isInProvisioningGroup()) {
			log.debug("Current Groups List = " + existingIdentity.getValues("ExistingGroups") );
			log.debug("New Groups List = " + updatedIdentity.getValues(AWSFields.GROUPS));
			String userId = existingIdentity.getValue(AWSFields.USERNAME);
			log.debug("UserName = " + userId );
			ProvisioningRequest provRequest = new ProvisioningRequest(
					Capability.UPDATE_USER);
			ProvisioningResponse provResponse = new ProvisioningResponse();
			User user = new User();
			Map<String,String> provisioningAttributes = new HashMap<String,String>();
			Set<String> existingNames =   existingIdentity.getNames();
			for (Iterator<String> iterator = existingNames.iterator(); iterator.hasNext();) {
				String name = iterator.next();
				String value = existingIdentity.getValue(name);
				provisioningAttributes.put(name, value);
			}
			// The request carries the current attributes plus the target name under NewUserName,
			// so the user can be renamed.
			provisioningAttributes.put("NewUserName", updatedIdentity.getValue(AWSFields.USERNAME));
			validateUserName(updatedIdentity.getValue(AWSFields.USERNAME));
			user.setAttributesMap(provisioningAttributes );
			Set<Resource> resourcesSet = new HashSet<Resource>();
			resourcesSet.add(user );
			provRequest.setResources(resourcesSet );
			provRequest.setConnectionFields(connectionFields);
			// Group membership is updated before the rename, while the user still has its old name;
			// the rename keeps the memberships. The membership result is not checked.
			updateGroupMemberShip(updatedIdentity, existingIdentity);
			awsProvisioner.doWork(provRequest, provResponse);
			// A rename that failed leaves the stored GUID and the dirty flag as they are.
			if( provRequest.getFirstResource().getResourceResult() != ResourceResult.SUCCESS ){
				throw new SaasException( provResponse.hasExceptions() ? provResponse.getExceptions().get(0).getMessage() : "User '" + userId + "' was not updated." );
			}
			
			// The stored GUID is set to the new user name, not to a provider object id.
			userUpdater.setSaasGuid(updatedIdentity.getValue(AWSFields.USERNAME));
			userUpdater.clearDirtyFlag();
			_userLogger.info( "Updated: " + updatedIdentity.getValue(AWSFields.USERNAME) );
			
			log.debug( "- doUpdateUser()" );
		} else {
			log.debug("Account is no longer active, de-provisioning user.");
			doDeleteUser(existingIdentity, userUpdater);
		}
	}
	
	/**
	 * Method that adds a user to its groups 
	 * 
	 */
	private void addUserToGroup(SaasIdentity identity){
		log.debug("+ addUserToGroup()");
		ProvisioningRequest provRequest = new ProvisioningRequest(
				Capability.UPDATE_USER);
		ProvisioningResponse provResponse = new ProvisioningResponse();
		User user = new User();
		Map<String,String> provisioningAttributes = new HashMap<String,String>();
		Set<String> existingNames =   identity.getNames();
		for (Iterator<String> iterator = existingNames.iterator(); iterator.hasNext();) {
			String name = iterator.next();
			String value = identity.getValue(name);
			provisioningAttributes.put(name, value);
		}
		log.debug("User Attributes = "+ provisioningAttributes);
		user.setAttributesMap(provisioningAttributes);
		Set<String> groupsToAdd = new HashSet<String>();
		// A HashSet is used, so group names repeated on the identity are sent only once.
		for( String group : identity.getValues(AWSFields.GROUPS) ){
		   groupsToAdd.add(group);
		}
		Set<Resource> resourcesSet = new HashSet<Resource>();
		resourcesSet.add(user);
		provRequest.setResources(resourcesSet);			
		provRequest.setConnectionFields(connectionFields);
		log.debug("User Groups = " + groupsToAdd);
		awsProvisioner.addUserToGroup(provRequest, provResponse, provisioningAttributes.get(AWSFields.USERNAME), groupsToAdd );
	   log.debug("- addUserToGroup()");
		
	}
	
	private void updateGroupMemberShip(SaasIdentity updatedIdentity, SaasIdentity existingIdentity){
		log.debug("+ updateGroupMemberShip()");
		ProvisioningRequest provRequest = new ProvisioningRequest(
				Capability.UPDATE_USER);
		ProvisioningResponse provResponse = new ProvisioningResponse();
		User user = new User();
		Map<String,String> provisioningAttributes = new HashMap<String,String>();
		Set<String> existingNames =   existingIdentity.getNames();
		for (Iterator<String> iterator = existingNames.iterator(); iterator.hasNext();) {
			String name = iterator.next();
			String value = existingIdentity.getValue(name);
			provisioningAttributes.put(name, value);
		}
		provisioningAttributes.put("NewUserName", updatedIdentity.getValue(AWSFields.USERNAME));
		user.setAttributesMap(provisioningAttributes);
		Set<Resource> resourcesSet = new HashSet<Resource>();
		resourcesSet.add(user);
		provRequest.setResources(resourcesSet);			
		provRequest.setConnectionFields(connectionFields);
		// The worker receives both the old list (ExistingGroups from doGetUser) and the new list,
		// to work out what changed.
		awsProvisioner.updateUserGroupMembership(provRequest , provResponse , existingIdentity.getValues("ExistingGroups") , updatedIdentity.getValues(AWSFields.GROUPS));
		log.debug("- updateGroupMemberShip()");
	}
	
	
	/**
	 * This method:
	 * <ol>
	 * <li> Takes as input the governance engine's SaasIdentity object and deletes the saas user.</li>
	 * <li>Clears the dirty flag on the UserUpdater</li>
	 * </ol>
	 * 
	 */
	public void doDeleteUser(SaasIdentity existingIdentity, UserUpdater userUpdater) throws SaasException {
		log.debug( "+ doDeleteUser()" );
		ProvisioningRequest provRequest = new ProvisioningRequest(
				Capability.DELETE_USER);
		ProvisioningResponse provResponse = new ProvisioningResponse();
		User user = new User();
		Map<String,String> provisioningAttributes = new HashMap<String,String>();
		Set<String> existingNames =   existingIdentity.getNames();
		for (Iterator<String> iterator = existingNames.iterator(); iterator.hasNext();) {
			String name = iterator.next();
			String value = existingIdentity.getValue(name);
			provisioningAttributes.put(name, value);
		}
		log.debug("Guid = " + existingIdentity.getSaasGuid() );
		log.debug("User Attributes = " + provisioningAttributes);
		// The stored GUID is sent as the object id together with the attributes.
		user.setSpObjectId(existingIdentity.getSaasGuid());
		user.setAttributesMap(provisioningAttributes );
		Set<Resource> resourcesSet = new HashSet<Resource>();
		resourcesSet.add(user );
		provRequest.setResources(resourcesSet );	
		provRequest.setConnectionFields(connectionFields);
		awsProvisioner.doWork(provRequest, provResponse);
		// A delete that failed leaves the dirty flag set.
		if( provRequest.getFirstResource().getResourceResult() != ResourceResult.SUCCESS ){
			throw new SaasException( provResponse.hasExceptions() ? provResponse.getExceptions().get(0).getMessage() : "User '" + provisioningAttributes.get( AWSFields.USERNAME ) + "' was not deleted." );
		}
		userUpdater.clearDirtyFlag();
		_userLogger.info( "Deleted: " + provisioningAttributes.get( AWSFields.USERNAME ) );
		log.debug( "- doDeleteUser()" );
	}
	
	
	/**
	 * This method:
	 * <ol>
	 *   <li>Returns the default mappings, built from the user resource fields in the
	 *     aws provisioner's metadata.</li>
	 * </ol>
	 * 
	 */
	protected Properties loadDefaultMappings() throws IOException {
		ProvisioningRequest provRequest = new ProvisioningRequest(
				Capability.METADATA);
		ProvisioningResponse provResponse = new ProvisioningResponse();
		awsProvisioner.doWork(provRequest, provResponse);
		
		// Field metadata is looked up under the CREATE_USER capability key, as in doLoadFieldsInfo.
		Set<GenericField> resourceFields = provResponse.getProvisionerMetadata().getResourceFieldsForUser().get(Capability.CREATE_USER);
		
		// Because AWSFields is a single instance, this set only matters if no field list has been
		// built yet.
		return AWSFields.getInstance( resourceFields ).getDefaultMappings();
	}
	
	/**
	 * The default number of threads to use to contact the saas service. This method returns a
	 * value of 1.
	 */
	public int getDefaultMaxThreads() {
		// Calls to the service are kept to one thread by default.
		return 1;
	}
	
	/**
	 * A description for that can be shown to the administrator.
	 */
	public String getDescription() {
		return "AWS";
	}
	
	/** A String that is a unique ID for this plugin class. */
	public String getId() {
		return "AWS";
	}
	
	/**
	 *  A list of FieldDescriptors that describe what data the SaasPlugin needs in the metadata
	 */
	public List<FieldDescriptor> getParameterDescriptors() {
		// Every connection field reported by the provisioner metadata becomes a required text
		// field in the configuration screen.
		ProvisioningRequest provRequest = new ProvisioningRequest(Capability.METADATA);
		ProvisioningResponse provResponse = new ProvisioningResponse();
		awsProvisioner.doWork(provRequest, provResponse);
		Set<GenericField> connectionFields = provResponse.getProvisionerMetadata().getConnectionFields();
		List<FieldDescriptor> _descriptors = new ArrayList<FieldDescriptor>(connectionFields.size());
		for (GenericField field : connectionFields) {
			TextFieldDescriptor textFieldDescriptor = new TextFieldDescriptor( field.getName(), field.getName() );
			textFieldDescriptor.addValidator(new RequiredFieldValidator());
			_descriptors.add(textFieldDescriptor);
		}
		return _descriptors;
	}
	
	/**
	 * Receives configuration properties from config panel.
	 */
	@Override
	public void startSession() throws SaasException {
		// The connection map is rebuilt from the current configuration at the start of each
		// session, before the base class starts it.
		connectionFields = new HashMap<String,String>();
		for (Field f: _parameters.getFields()) {
			connectionFields.put(f.getName(), f.getValue());
		}
		super.startSession();
	}
	
	
	/**
	 * This method:
	 * <ol>
	 * <li> Takes as input the governance engine's SaasGroup object and creates a new Saas Group.</li>
	 * </ol>
	 * 
	 */
	public void createGroup(SaasGroup saasGroup) throws SaasException {
		log.debug( "+ createGroup()" );
		try{
			ProvisioningRequest provRequest = new ProvisioningRequest(
					Capability.CREATE_GROUP);
			ProvisioningResponse provResponse = new ProvisioningResponse();
			Group group = new Group();
			Map<String,String> provisioningAttributes = new HashMap<String,String>();
			log.debug( "GroupName = " + saasGroup.getName());
			provisioningAttributes.put("GroupName", saasGroup.getName());
			// The group name is also stored under the user name key, which the delete and
			// existence checks use for lookup.
			provisioningAttributes.put(AWSFields.USERNAME,saasGroup.getName());
			validateGroupName(saasGroup.getName());
			group.setAttributesMap(provisioningAttributes);
			Set<Resource> resourcesSet = new HashSet<Resource>();
			resourcesSet.add(group);
			provRequest.setResources(resourcesSet);
			provRequest.setConnectionFields(connectionFields);
			awsProvisioner.doWork(provRequest, provResponse);
			Group foundGroup = (Group)provRequest.getFirstResource();
			// Only a non-success result is turned into an error: the first exception's message, or
			// one naming the group when there is none.
			if( foundGroup.getResourceResult() !=ResourceResult.SUCCESS ){
				List<ProvisionerException> exceptionList = provResponse.getExceptions();
				for (Iterator<ProvisionerException> iterator = exceptionList.iterator(); iterator.hasNext();) {
					ProvisionerException exceptionItem = iterator.next();
					throw new SaasException(exceptionItem.getMessage());
				}
				throw new SaasException("Group '" + saasGroup.getName() + "' was not created.");
			}
		}catch( Exception e){
			throw new SaasException(e.getMessage());
		}
		log.debug( "- createGroup()" );

	}
	
	
	/**
	 * This method:
	 * <ol>
	 * <li> Takes as input the governance engine's SaasGroup object and deletes the saas group.</li>
	 * </ol>
	 * 
	 */
	public void deleteGroup(SaasGroup saasGroup) throws SaasException {
		log.debug( "+ deleteGroup()" );
		ProvisioningRequest provRequest = new ProvisioningRequest(
				Capability.DELETE_GROUP);
		ProvisioningResponse provResponse = new ProvisioningResponse();
		Group group = new Group();
		Map<String,String> provisioningAttributes = new HashMap<String,String>();
		provisioningAttributes.put(AWSFields.USERNAME, saasGroup.getName());
		group.setAttributesMap(provisioningAttributes);
		Set<Resource> resourcesSet = new HashSet<Resource>();
		resourcesSet.add(group);
		provRequest.setResources(resourcesSet);	
		provRequest.setConnectionFields(connectionFields);
		try{
			awsProvisioner.doWork(provRequest, provResponse);
		}catch( Exception e ){
			throw new SaasException( e );
		}
		if( provRequest.getFirstResource().getResourceResult() != ResourceResult.SUCCESS ){
			throw new SaasException( provResponse.hasExceptions() ? provResponse.getExceptions().get(0).getMessage() : "Group '" + saasGroup.getName() + "' was not deleted." );
		}
		
		log.debug( "- deleteGroup()" );

	}
	
	
	/**
	 * Returns the group when it exists in the provisioner, and null when it does not.
	 */
	public SaasGroup getGroup(SaasGroup saasGroup) throws SaasException {
		
		log.debug( "+ getGroup()" );
		log.debug( "- getGroup()" );
		
		return doesGroupExist(saasGroup.getName()) ? saasGroup : null;
	}
	
	
	/**
	 * Groups have nothing to update; this method only logs a warning.
	 * 
	 */
	public void updateGroup(SaasGroup saasGroup) throws SaasException {
		log.debug( "+ updateGroup()" );
		
		log.debug( "- updateGroup()" );
		
		log.warn( "Attempting to update a group (" + saasGroup.getName() + ") but there is nothing to update. Clearing dirty flag." );
	}
	
	/**
	 * This method invokes the provisioner to check if the given group exists
	 * 
	 */
	public boolean doesGroupExist(String groupName) throws SaasException {
		log.debug( "+ doesGroupExist()" );
		ProvisioningRequest provRequest = new ProvisioningRequest(
				Capability.GET_GROUP);
		ProvisioningResponse provResponse = new ProvisioningResponse();
		Group group = new Group();
		Map<String,String> provisioningAttributes = new HashMap<String,String>();
		// The group is looked up by the user name key, the same way deleteGroup does.
		provisioningAttributes.put(AWSFields.USERNAME, groupName);
		group.setAttributesMap(provisioningAttributes);
		Set<Resource> resourcesSet = new HashSet<Resource>();
		resourcesSet.add(group);
		provRequest.setResources(resourcesSet);	
		provRequest.setConnectionFields(connectionFields);
		awsProvisioner.doWork(provRequest, provResponse);
		
		// As in doGetUser, the result is read from the request resource.
		Group foundGroup = (Group)provRequest.getFirstResource();
		if( foundGroup.getResourceResult() == ResourceResult.SUCCESS ){
			log.debug( "Group Name '" + groupName + "' was found." );
			log.debug( "- doesGroupExist()" );
			return true;
		}else{
			log.debug( "Group Name '" + groupName + "' was not found." );
			log.debug( "- doesGroupExist()" );
			return false;
		}			
	}


	/**
	 * Allows ASCII letters, digits and + = , . @ - _ only; for example "j.doe@x" passes and "j
	 * doe" fails. An empty name passes, and a null one throws NullPointerException.
	 */
	private void validateUserName(String username) throws SaasException {
		for (char letter : username.toCharArray()) {
			if ((letter<'a' || letter>'z') && (letter<'A' || letter>'Z') && (letter<'0' || letter>'9')) {
				if (letter!='+' && letter!='=' && letter!=',' && letter!='.' && letter!='@'&& letter!='-'&& letter!='_')  {
					throw new SaasException("User names must contain only alphanumeric characters and/or the following: +=,.@-_");
				}
			}
		}
	}

	private void validateGroupName(String groupname) throws SaasException {
		for (char letter : groupname.toCharArray()) {
			if ((letter<'a' || letter>'z') && (letter<'A' || letter>'Z') && (letter<'0' || letter>'9')) {
				if (letter!='+' && letter!='=' && letter!=',' && letter!='.' && letter!='@'&& letter!='-'&& letter!='_')  {
					throw new SaasException("Group names must contain only alphanumeric characters and/or the following: +=,.@-_");
				}
			}
		}
		// The length is checked after the characters, so a name that is both too long and has a
		// bad character reports the character error.
		if (groupname.length() > MAX_GROUP_LENGTH) {
			throw new SaasException("User Group '" + groupname + "' exceeds maximun allowed length of " + MAX_GROUP_LENGTH);
		}
	}

	
}
