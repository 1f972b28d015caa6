/*
 * Holds server endpoints as constants; URL and NAMESPACE address the SOAP service that Verse
 * queries for the daily file version.
 */
package com.solvovel.margergesassiut;

public class config {
	public static final String URL_Server ="https://church-service.example/kwaty/kwaty_service/country.php?wsdl";
	public static final String URL ="https://church-service.example/WebService/service.php?asmx";
	public static final String NAMESPACE = "https://church-service.example/"
;
	
}
