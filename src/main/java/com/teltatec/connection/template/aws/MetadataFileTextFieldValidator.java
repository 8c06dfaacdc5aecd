/*
 * Validates a path-type metadata field: the value is taken as a server file path, the file must
 * exist, and the shared helper must import it as exactly one SP connection.
 */
package com.teltatec.connection.template.aws;

import java.io.File;

import org.sourceid.saml20.adapter.conf.Field;
import org.sourceid.saml20.adapter.gui.validation.FieldValidator;
import org.sourceid.saml20.adapter.gui.validation.ValidationException;

/**
 * This class validates that a metadata file exists and is valid.
 */
public class MetadataFileTextFieldValidator implements FieldValidator {
	
	// Fields -----------------------------------------------------------------
	private static final long serialVersionUID = 1L;
	
	// Methods ----------------------------------------------------------------
	@Override
	public void validate(Field field) throws ValidationException {
		File metadataFile = new File(field.getValue());
		
		// This check reports the failure under the field's name, before the helper opens the file.
		if (!metadataFile.exists()) {
			throw new ValidationException(field.getName() + " does not exist."); 
		}

		MetadataValidationHelper.getInstance().validateMetadata(metadataFile);
	}
}
