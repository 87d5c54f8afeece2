// Stand-in for CardView's API 17 implementation, the owner of a RoundRectDrawer.
package app.analytics;

class RoundRectHost {
}
