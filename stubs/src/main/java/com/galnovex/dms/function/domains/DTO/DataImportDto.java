// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.dms.function.domains.DTO;

/**
 * Base of the rows read by an Excel import.
 */
public class DataImportDto {
}
