package se.elnolia.cello.neal.cm;

import CosNaming.NameComponent;

import java.util.StringTokenizer;

/**
 <br>Seperator lexcions is based on IOR style
 <br>Of course it has a problem - illegal IDs are not traped
 <br>
 <br>Implementation note(s}:It is more efficient to rebuild all string utilities by
 using StringBuffers and Character.isWhiteSpace for tokenizing and trimming then
 to use String.split, String.trim and/or StringTokenizer.<br>
 The incode clas is created for clearity and useability - but not for performance.
 */
class EasyNaming {

  static final String RDN_DELIMITER = ",";

  static final String TYPE_DELIMITER = "=";

  static final String LOCAL_DN_FIRST_RDN = "ManagedElement=1";

  /**
   @param prefix
   @return the RDNs before the first ManagedElement=1 RDN, or "" if there are none.
   */
  static String extractMibPrefix(NameComponent prefix[]) {

    String pfix = nameComponentArray2String(prefix);

    int index = pfix.indexOf(LOCAL_DN_FIRST_RDN);

    // An index of 0 means the DN starts at ManagedElement=1, so there is no prefix.
    if (index == -1 || index == 0) {
      return "";
    }

    // index - 1 drops the delimiter. Example: "SubNetwork=1,ManagedElement=1,X=2" gives
    // "SubNetwork=1".
    return pfix.substring(0, index - 1);

  }

  /**
   @param dn
   @return the identity of the last RDN.
   */
  static String extractIdentity(NameComponent dn[]) {
    return extractIdentity(nameComponentArray2String(dn));
  }

  /**
   @param dn
   @return the text after the last '='.
   */
  static String extractIdentity(String dn) {

    // With no '=', lastIndexOf gives -1 and the whole string is returned.
    String id = dn.substring(dn.lastIndexOf(TYPE_DELIMITER) + 1);

    return id;
  }

  /**
   <br>Does not trim for spaces.
   @param dn
   @return the DN from the first ManagedElement=1 RDN on, or the whole DN if there is none.
   */
  static String extractLocalDn(String dn) {

    if (dn.startsWith(LOCAL_DN_FIRST_RDN)) {
      return dn;
    }

    int index = dn.indexOf(LOCAL_DN_FIRST_RDN);

    // With no ManagedElement=1 RDN, the DN is returned unchanged.
    if (index == -1) {
      index = 0;
    }

    dn = dn.substring(index);

    return dn;
  }


  /**
   <br>Does not trim for spaces.
   @param dn
   @return the type of the last RDN, or the whole DN if it has none.
   */
  static String extractType(String dn) {

    int delim1 = dn.lastIndexOf(RDN_DELIMITER);

    int delim2 = dn.lastIndexOf(TYPE_DELIMITER);

    // delim1 > delim2 means the last RDN has no '='. Example: "A=1,B=2" gives "B". With no ','
    // delim1 is -1, so the type starts at 0.
    if (delim2 == -1 || delim1 > delim2) {
      // No '=' delimiter found in the last RDN,
      // return all dn
      // (missing identifier)
      return dn;
    }

    return dn.substring(delim1 + 1, delim2);
  }

  /**
   @param dn1
   @param dn2
   @return dn1 and dn2 joined by the RDN delimiter, or dn2 if dn1 is null or empty.
   */
  static String makeFdn(String dn1, String dn2) {

    // dn2 is returned as is, null included.
    if (dn1 == null || dn1.equals(""))
      return dn2;

    return (dn1 + RDN_DELIMITER + dn2);
  }

  /**
   Builds a RDN sequence (IOR style, id only) from given name component array
   
   @return a RDN sequence <br>
   <i>Example:</i>  "Name=1,Integer_value=1,Struct_type_value=1"
   
   */
  static String nameComponentArray2String(NameComponent[] nca) {

    if (nca == null || nca.length == 0)
      return "";

    // Only ids are joined; kind fields are dropped.
    StringBuffer sb = new StringBuffer(nca[0].id);

    for (int i = 1; i < nca.length; i++) {
      sb.append(RDN_DELIMITER);
      sb.append(nca[i].id);
    }

    return sb.toString();
  }

  /**
   Builds a NameComponent array from the given RDNsequence.
   
   @param rdnSeq a RDN sequence <br>
   <i>Example:</i> "Name=1,Integer_value=1,Struct_type_value=1"
   @return a corresponding NameComponent array of the given RDNsequence.
   
   */
  static NameComponent[] string2NameComponentArray(String rdnSeq) {
    if (rdnSeq == null || rdnSeq.equals(""))
      return new NameComponent[0];

    // StringTokenizer skips empty tokens, so "A=1,,B=2" yields two components and ",," reaches the
    // exception below.
    StringTokenizer st = new StringTokenizer(rdnSeq, RDN_DELIMITER);
    int count = st.countTokens();

    if (count == 0) {
      throw new IllegalArgumentException("rdnSeq is null or empty");
    }

    NameComponent[] nca = new NameComponent[count];

    int j = 0;
    while (st.hasMoreTokens()) {
      String rdn2Add = st.nextToken();
      // Each component gets an empty kind.
      nca[j] = new NameComponent(rdn2Add, "");
      j++;
    }

    return nca;
  }

}
