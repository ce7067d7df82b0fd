/*
 * Named constants for the pieces of an address, from street number to country, plus a Break value.
 */
package app.location.search;

/** Components of an address format. */
public enum AddressField {
    Street,
    Street_No,
    Street_Name,
    City,
    State,
    Region,
    Province,
    Territory,
    Suburb,
    Village,
    Locality,
    IslandName,
    Prefecture,
    County,
    Place,
    PCode,
    Zip,
    Country,
    Break;
}
