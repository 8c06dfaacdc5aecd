package com.teltatec.provisioner.saas.aws;

import com.teltatec.provdepot.base.GenericField;
import com.teltatec.provisioner.mapping.FieldInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.sourceid.saml20.domain.datasource.info.LdapInfo;

/**
 * Provides the list of known provisioner resource fields for user resources. Also includes method for setting default
 * mappings.
 */
public class AWSFields {
	
	/**
	 * Field names used as keys in identity values and default mappings; USERNAME and GROUPS start
	 * with a capital letter while the others do not, so use them exactly as written.
	 */
	protected static final String USERNAME = "UserName";
	protected static final String FIRST_NAME = "firstName";
	protected static final String LAST_NAME = "lastName";
	protected static final String EMAIL = "email";
	protected static final String GROUPS = "Groups";
	
	private static final String DM_SEPERATOR = ".";
	private static final String DM_PREFIX_SAAS = "saas.";
	private static final String DM_PREFIX_DIRECTORY = "directory.";
	private static final String DM_DIRECTORY_TYPE_DEFAULT = "default";
	/**
	 * Directory type keys are the LDAP type names in lower case, matching the key format used by
	 * createDefaultMappings.
	 */
	private static final String DM_DIRECTORY_TYPE_AD = LdapInfo.LdapType.ActiveDirectory.toString().toLowerCase();
	private static final String DM_DIRECTORY_TYPE_SUN = LdapInfo.LdapType.SunDirectoryServer.toString().toLowerCase();
	
	
	/**
	 * Shared single instance; the set of fields passed on the first call decides the field list
	 * for every later caller.
	 */
	private static AWSFields instance;

	private List<FieldInfo> fields = new ArrayList<FieldInfo>();
	
	
	/** The default mappings for this SaaS plugin. ie: <code>Properties p; p.setProperty( "userAttributeName", "ldapAttributeName" );</code> **/
	private Properties defaultMappings;
	
	private AWSFields( Set<GenericField> s ){
		// Process the resource fields for the user 
		for( GenericField field : s ){
			// Each provisioner field becomes a FieldInfo keyed and labelled by its name, keeping
			// the field's min and max length.
			FieldInfo newField = new FieldInfo( field.getName(), field.getName(), true, true, field.getMinLength(), field.getMaxLength(), null );
			fields.add( newField ); 
		}
		
		// In addition to user fields, add the groups of a user as a multivalued attribute
		FieldInfo groupField = new FieldInfo( GROUPS, GROUPS );
		// Groups is multivalued so one user can carry several group names.
		groupField.setMultiValue( true );
		fields.add( groupField );
		
		defaultMappings = createDefaultMappings();
		
	}
	
	public static AWSFields getInstance( Set<GenericField> s ){
		
		// Not synchronized, so two first calls at the same time can each build an instance; later
		// calls ignore their argument.
		if( instance == null ){
			instance = new AWSFields( s );
		}
		
		return instance;
	}
	
	
	public List<FieldInfo> getFields(){
		return this.fields;
	}
	

	
	/**
	 * Creates the default mappings properties.
	 *
	 * @return the default mappings
	 */
	private static Properties createDefaultMappings(){
		Properties p = new Properties();
		
		// Keys have the form prefix + directory type + "." + field; for example "saas.UserName"
		// maps to UserName.
		p.setProperty( DM_PREFIX_SAAS + USERNAME, USERNAME );
		// Default directory attributes for Active Directory and Sun Directory Server
		p.setProperty( DM_PREFIX_DIRECTORY + DM_DIRECTORY_TYPE_AD + DM_SEPERATOR + USERNAME, "sAMAccountName" );
		// On Sun Directory Server the user name comes from uid; on Active Directory it comes from
		// sAMAccountName.
		p.setProperty( DM_PREFIX_DIRECTORY + DM_DIRECTORY_TYPE_SUN + DM_SEPERATOR + USERNAME, "uid" );
		
		return p;
	}
	
	public Properties getDefaultMappings(){
		return this.defaultMappings;
	}

}
