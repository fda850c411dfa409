package territorylist

/**
 * Screen that receives the clicks on the rows of a territory list.
 */
interface TerritoryListener
