package com.teltatec.connection.template.aws;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.sourceid.saml20.adapter.gui.validation.ValidationException;
import org.sourceid.saml20.domain.ConnectionBase;
import org.sourceid.saml20.domain.SpConnection;
import org.sourceid.saml20.domain.util.MetadataImportException;
import org.sourceid.saml20.domain.util.MetadataImportExportUtil;

/**
 * This class provides helper methods to support validation of metadata
 * files.
 */
public class MetadataValidationHelper {
	
	// Fields -----------------------------------------------------------------
	private static final long serialVersionUID = 1L;
	
	private Log log = LogFactory.getLog(getClass());
	/**
	 * Lazily created shared instance. getInstance is not synchronized, so two threads can each
	 * create one. The helper holds only a logger, so either instance behaves the same.
	 */
	private static MetadataValidationHelper instance;
	
	// Ctor -------------------------------------------------------------------
	private MetadataValidationHelper() {
	
	}
	
	// Methods ----------------------------------------------------------------
	/**
	 * Returns the singleton instance of the helper.
	 * @return the shared helper instance
	 */
	public static MetadataValidationHelper getInstance() {
		if (instance == null) {
			instance = new MetadataValidationHelper();
		}
		
		return instance;
	}
	
	/**
	 * Helper validation method for metadata files.  
	 * @param metadataFile the metadata file to validate
	 * @throws ValidationException if the file is missing or invalid
	 */
	public void validateMetadata(File metadataFile) 
		throws ValidationException {
		
		InputStream metadataInputStream;
		try {
			// The stream is handed off and closed by the stream overload.
			metadataInputStream = new FileInputStream(metadataFile);
			
			validateMetadata(metadataInputStream);
		} catch (FileNotFoundException e) {
			// A path that cannot be opened, for example a directory, is also reported as not
			// existing.
			throw new ValidationException("Metadata file does not exist."); 
		}
	}
	
	/**
	 * Helper validation method for metadata byte arrays.
	 * @param metadataByteArray the metadata content to validate
	 * @throws ValidationException if the metadata is invalid
	 */
	public void validateMetadata(byte[] metadataByteArray) 
		throws ValidationException {
		
		// A null array makes ByteArrayInputStream throw NullPointerException.
		InputStream metadataInputStream = 
			new ByteArrayInputStream(metadataByteArray);

		validateMetadata(metadataInputStream);
	}
	
	/**
	 * Parses the specified input stream and validates that it contains a
	 * proper SpConnection.
	 * @param metadataInputStream the metadata stream, closed afterwards
	 * @throws ValidationException if the metadata is invalid
	 */
	private void validateMetadata(InputStream metadataInputStream)
		throws ValidationException {
		// Metadata must yield exactly one connection, and it must be an SpConnection.
		List<ConnectionBase > connections = null;

		try {
			connections = 
				MetadataImportExportUtil.importMetadata(metadataInputStream);
		} catch (MetadataImportException e) {
			log.error("Error importing metadata file", e);
			throw new ValidationException("Error importing metadata file : " +
				e.getMessage());
		} finally {
			// The stream is closed whether or not the import succeeds.
			if (metadataInputStream != null) {
				try {
					metadataInputStream.close();
				} catch (IOException e) {
					log.error("Unable to close input stream for metadata file", 
						e);
				}
			}
		}

		// This check runs only after a successful import, because any import failure has already
		// thrown.
		if (connections.size() == 0) {
			throw new ValidationException("The metadata file did not contain " +
				"any connections.");
		} else if (connections.size() > 1) {
			throw new ValidationException("The metadata file contained more " +
					"than one connection.");
		} else {
			ConnectionBase connBase = connections.get(0);
			if (!(connBase instanceof SpConnection)) {
				throw new ValidationException("The metadata file contains " +
					"and invalid connection.");
			}
		}
	}
}
