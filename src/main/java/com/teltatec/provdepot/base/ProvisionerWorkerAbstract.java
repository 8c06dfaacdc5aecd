package com.teltatec.provdepot.base;

import com.teltatec.provdepot.base.exception.CapabilityNotSupportedException;
import com.teltatec.provdepot.base.exception.DeveloperMissedConnectionConfigurationException;
import com.teltatec.provdepot.base.exception.DeveloperMissedConnectionFieldException;
import com.teltatec.provdepot.base.exception.DeveloperMissedRequiredFieldException;
import com.teltatec.provdepot.base.exception.DeveloperMissedResourceUserException;
import com.teltatec.provdepot.base.exception.UnknownApplicationException;

import java.util.Map;
import java.util.Set;

/**
 * Abstract class for the provisioner developer that will implement any or all of the methods dispatched by
 * {@link #doWork(ProvisioningRequest request, ProvisioningResponse response) doWork}. Methods that are not
 * overridden throw an {@link UnsupportedOperationException}.
 *
 */
public abstract class ProvisionerWorkerAbstract implements HarnessInterface {

    /**
     * Subclasses override only the actions they support; each base method they leave alone throws
     * UnsupportedOperationException, which doWork reports as an error.
     */
    public ProvisionerWorkerAbstract() {
    }

    /**
     * A generic method that the Provisioner will call for any request. It dispatches on the request's action.
     * @param request The request sent from the central side. It could contain {@link Resource} object(s) and
     *        connection fields. The capability is taken from {@link ProvisioningRequest#getAction()}.
     * @param response The response that receives the results and any exceptions of the work.
     */
    @Override
    public void doWork(ProvisioningRequest request, ProvisioningResponse response){
        //clear the exceptions before doing any work
        response.clearExceptions();

        // Any exception, including UnsupportedOperationException from a method that was not
        // overridden, is caught below, so doWork itself never throws for a failed action.
        try {
            
            // A null action throws NullPointerException here, and the catch block reports it as an
            // unknown application error.
            switch (request.getAction()) {
                case METADATA:
                    // Tells the caller which configuration fields and actions the provisioner supports
                    response.setProvisionerMetadata(getProvisionerMetadata(request));
                    break;

                case CHECK_CONNECTION:
                    checkConnection(request, response);
                    break;

                case GET_USER:
                    getUser(request, response);
                    break;

                case CREATE_USER:
                    createUser(request, response);
                    break;

                case UPDATE_USER:
                    updateUser(request, response);
                    break;

                case DELETE_USER:
                    deleteUser(request, response);
                    break;
                    
                case CREATE_USERS:
                    createUsers(request, response);
                    break;

                case GET_USERS:
                    getUsers(request, response);
                    break;

                case UPDATE_USERS:
                    updateUsers(request, response);
                    break;
                    
                case DELETE_USERS:
                    deleteUsers(request, response);
                    break;

                case CREATE_GROUP:
                    createGroup(request, response);
                    break;

                case GET_GROUP:
                    getGroup(request, response);
                    break;

                case UPDATE_GROUP:
                    updateGroup(request, response);
                    break;
                    
                case DELETE_GROUP:
                    deleteGroup(request, response);
                    break;
                    
                case CREATE_GROUPS:
                    createGroups(request, response);
                    break;

                case GET_GROUPS:
                    getGroups(request, response);
                    break;

                case UPDATE_GROUPS:
                    updateGroups(request, response);
                    break;
                    
                case DELETE_GROUPS:
                    deleteGroups(request, response);
                    break;

                // The constant is named ADD_MEMEBER in Capability, and this label has to match
                // that spelling.
                case ADD_MEMEBER:
                    addMember(request, response);
                    break;

                case DELETE_MEMBER:
                    deleteMember(request, response);
                    break;

                case ADD_MEMBERS:
                    addMembers(request, response);
                    break;

                case DELETE_MEMBERS:
                    deleteMembers(request, response);
                    break;

                // Reached for any capability that has no case above, so a new Capability constant
                // is refused until a case is added for it.
                default:
                    response.addException(new CapabilityNotSupportedException(getClass().getName(), request.getAction()));
                    break;
            }
        } catch (Exception e) {
            // The stack trace goes to standard error, and the response keeps only the message;
            // getMessage may be null.
            e.printStackTrace();
            response.addException(new UnknownApplicationException(e.getMessage()));
        }
    }

    /**
     * Only a null set is reported; an empty set passes this check.
     */
    protected void checkResources(ProvisioningRequest request, ProvisioningResponse response) {
        if (request.getResources() == null) {
            response.addException(new DeveloperMissedRequiredFieldException("request.getResources()"));
        }

    }

    /**
     * Relies on getConnectionFields being overridden; without that, the base version throws before
     * any field is checked.
     */
    protected void checkConnectionFields(ProvisioningRequest request, ProvisioningResponse response) {
        if (request.getConnectionFields() == null) {
            response.addException(new DeveloperMissedConnectionConfigurationException());
        } else {
            //report every declared connection field that is missing from the request
            for (GenericField field : getConnectionFields()) {
                // Only presence is tested, so a key mapped to a null or empty value still passes.
                if (!request.hasConnectionAttribute(field.getName())) {
                    response.addException(new DeveloperMissedConnectionFieldException(field.getName()));
                }
            }
        }

    }

    /**
     * Any resource type other than User is reported; a null or empty resource set is reported as a
     * missing field and the check stops there.
     */
    protected void checkIfRequestHas1User(ProvisioningRequest request, ProvisioningResponse response) {
        // Resources are held in a HashSet, so "first" is whatever the iterator returns first, not
        // the order they were added.
        Resource resource = request.getFirstResource();

        if (resource == null) {
            response.addException(new DeveloperMissedRequiredFieldException("request.getFirstResource() is null "));
            return;
        }

        if (!resource.isUser()) {
            response.addException(new DeveloperMissedResourceUserException());
        }
    }

    /**
     * The returned null is never reached, because missingMethod always throws; the return only
     * satisfies the compiler.
     */
    protected Map<Capability, Set<GenericField>> getResourceFieldsForUser() {
        missingMethod("Map<Capability, Set<GenericField>> getResourceFieldsForUser()");
        return null;
    }

    protected Map<Capability, Set<GenericField>> getResourceFieldsForGroup() {
        missingMethod("Map<Capability, Set<GenericField>> getResourceFieldsForGroup()");
        return null;
    }

    /**
     * Subclasses that call checkConnectionFields must override this, since the base version always
     * throws.
     */
    protected Set<GenericField> getConnectionFields() {
        missingMethod("Set<GenericField> getConnectionFields()");
        return null;
    }

    /**
     * Describe the provisioner and provide information about the connection fields, which fields belong to the user and
     * which fields belong to the groups and which actions are supported.
     * @param request the request sent to the provisioner
     * @return an object that holds information about the connection fields, which fields belong to the user and which
     *         fields belong to the groups and which actions are supported.
     */
    protected ProvisionerMetadata getProvisionerMetadata(ProvisioningRequest request) {
        // When this is not overridden, doWork reports METADATA requests as an unknown application
        // error.
        missingMethod("ProvisionerMetadata getProvisionerMetadata(ProvisioningRequest request)");
        return null;
    }

    /**
     * Get a single user from the vendor
     * @param request The request sent from the central side. It could contain {@link Resource} object(s) and
     *        connection fields.
     * @param response The response that receives the results and any exceptions of the work.
     */
    protected void getUser(ProvisioningRequest request, ProvisioningResponse response) {
        missingMethod("getUser(ProvisioningRequest request, ProvisioningResponse response)");
    }

    /**
     * Create a single user on the vendor 
     * @param request The request sent from the central side. It could contain {@link Resource} object(s) and
     *        connection fields.
     * @param response The response that receives the results and any exceptions of the work.
     */
    protected void createUser(ProvisioningRequest request, ProvisioningResponse response) {
        missingMethod("createUser(ProvisioningRequest request, ProvisioningResponse response)");
    }

    /**
     * Update a single user on the vendor
     * @param request The request sent from the central side. It could contain {@link Resource} object(s) and
     *        connection fields.
     * @param response The response that receives the results and any exceptions of the work.
     */
    protected void updateUser(ProvisioningRequest request, ProvisioningResponse response) {
        missingMethod("updateUser(ProvisioningRequest request, ProvisioningResponse response)");
    }

    protected void deleteUser(ProvisioningRequest request, ProvisioningResponse response) {
        missingMethod("deleteUser(ProvisioningRequest request, ProvisioningResponse response)");
    }

    protected void getUsers(ProvisioningRequest request, ProvisioningResponse response) {
        missingMethod("getUsers(ProvisioningRequest request, ProvisioningResponse response)");
    }
    protected void createUsers(ProvisioningRequest request, ProvisioningResponse response) {
        missingMethod("createUsers(ProvisioningRequest request, ProvisioningResponse response)");
    }

    protected void updateUsers(ProvisioningRequest request, ProvisioningResponse response) {
        missingMethod("updateUsers(ProvisioningRequest request, ProvisioningResponse response)");
    }
    protected void deleteUsers(ProvisioningRequest request, ProvisioningResponse response) {
        missingMethod("deleteUsers(ProvisioningRequest request, ProvisioningResponse response)");
    }

    protected void getGroup(ProvisioningRequest request, ProvisioningResponse response) {
        missingMethod("getGroup(ProvisioningRequest request, ProvisioningResponse response)");
    }

    protected void createGroup(ProvisioningRequest request, ProvisioningResponse response) {
        missingMethod("createGroup(ProvisioningRequest request, ProvisioningResponse response)");
    }

    protected void updateGroup(ProvisioningRequest request, ProvisioningResponse response) {
        missingMethod("updateGroup(ProvisioningRequest request, ProvisioningResponse response)");
    }

    protected void deleteGroup(ProvisioningRequest request, ProvisioningResponse response) {
        missingMethod("deleteGroup(ProvisioningRequest request, ProvisioningResponse response)");
    }

    protected void getGroups(ProvisioningRequest request, ProvisioningResponse response) {
        missingMethod("getGroups(ProvisioningRequest request, ProvisioningResponse response)");
    }
    protected void createGroups(ProvisioningRequest request, ProvisioningResponse response) {
        missingMethod("createGroups(ProvisioningRequest request, ProvisioningResponse response)");
    }

    protected void updateGroups(ProvisioningRequest request, ProvisioningResponse response) {
        missingMethod("updateGroups(ProvisioningRequest request, ProvisioningResponse response)");
    }
    
    protected void deleteGroups(ProvisioningRequest request, ProvisioningResponse response) {
        missingMethod("deleteGroups(ProvisioningRequest request, ProvisioningResponse response)");
    }

    protected void addMember(ProvisioningRequest request, ProvisioningResponse response) {
        missingMethod("addMember(ProvisioningRequest request, ProvisioningResponse response)");
    }

    protected void deleteMember(ProvisioningRequest request, ProvisioningResponse response) {
        missingMethod("deleteMember(ProvisioningRequest request, ProvisioningResponse response)");
    }

    protected void addMembers(ProvisioningRequest request, ProvisioningResponse response) {
        missingMethod("addMembers(ProvisioningRequest request, ProvisioningResponse response)");
    }

    protected void deleteMembers(ProvisioningRequest request, ProvisioningResponse response) {
        missingMethod("deleteMembers(ProvisioningRequest request, ProvisioningResponse response)");
    }
    
    protected String getProvisionerNiceName() {
        missingMethod("getProvisionerNiceName()");
        return null;
    }

    protected String getProvisionerDescription() {
        missingMethod("getProvisionerDescription()");
        return null;
    }

    protected void checkConnection(ProvisioningRequest request, ProvisioningResponse response) {
        missingMethod("checkConnection(ProvisioningRequest request, ProvisioningResponse response)");
    }

    /**
     * Always throws; every unimplemented action ends in doWork's catch block.
     */
    private void missingMethod(String method) {
        throw new UnsupportedOperationException("The method " + method + " was not implemented in the class "
                + getClass().getName());
    }

}
