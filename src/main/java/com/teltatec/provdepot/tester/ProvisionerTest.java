package com.teltatec.provdepot.tester;

import com.teltatec.provdepot.base.Group;
import com.teltatec.provdepot.base.HarnessInterface;
import com.teltatec.provdepot.base.ProvisioningRequest;
import com.teltatec.provdepot.base.ProvisioningResponse;
import com.teltatec.provdepot.base.User;
import com.teltatec.provdepot.base.retry.RetryRequest;

import java.util.Map;

/**
 * An interface to be implemented by other testers to verify that a Provisioner
 * is working properly.
 */
public interface ProvisionerTest
{
    /**
     * Runs the UserAction for creating a user.
     */
    public void createUser();

    /**
     * Looks up an existing user through the provisioner under test, the read counterpart of
     * createUser.
     */
    public void getUser();

    /**
     * Runs the UserAction for updating a user.
     */
    public void updateUser();

    /**
     * Runs the UserAction for deleting a user.
     */
    public void deleteUser();

    /**
     * The plural methods run the same actions over several users in one request.
     */
    public void getUsers();
    
    public void createUsers();
    
    public void updateUsers();
    
    public void deleteUsers();

    /**
     * Returns the provisioner harness that every test action is run against.
     */
    public HarnessInterface getProvisioner();


    /**
     * Returns a map containing the field IDs of each configuration item and its
     * corresponding valid value.
     * 
     * @return a map containing the field IDs of each configuration item and its
     *         corresponding valid value.
     */
    public Map<String, String> getValidConnectionFields();

    /**
     * Returns a map containing the field IDs of each configuration item and its
     * corresponding invalid value.
     * 
     * @return a map containing the field IDs of each configuration item and its
     *         corresponding invalid value.
     */
    public Map<String, String> getInvalidConnectionFields();
    
    /**
     * Returns true when the given request should be sent again after the failed response it got.
     */
    public boolean retryInCaseOfFailure( ProvisioningRequest request, ProvisioningResponse response );
    
    public RetryRequest getRetryRequest();

    /**
     * Reports whether the tester can exercise enabling a user; callers can skip enable tests when
     * this is false.
     */
    public boolean canProvisionerTesterEnableUser();
    
    public boolean canProvisionerTesterDisableUser();

    /**
     * Returns a user object with valid info. Used to test createUser
     * 
     * @return a user object with valid info.
     */
    public User getValidCreateUser();

    /**
     * Returns a user object with some invalid info. Used to test createUser.
     * 
     * @return a user object with some invalid info.
     */
    public User getInvalidCreateUser();

    /**
     * Returns a user object with valid info. Used to test updateUser.
     * 
     * @return a user object with valid info.
     */
    public User getValidUpdateUser();

    /**
     * Returns a user object with some invalid info. Used to test updateUser.
     * 
     * @return a user object with some invalid info.
     */
    public User getInvalidUpdateUser();
    
    /**
     * The four group getters mirror the user getters: valid and invalid groups for the create and
     * update tests.
     */
    public Group getValidCreateGroup();
    
    public Group getInvalidCreateGroup();
    
    public Group getValidUpdateGroup();
    
    public Group getInvalidUpdateGroup();

}
