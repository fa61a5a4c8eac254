// Stand-in for the traffic service the map library calls (see README), computed from the road
// lines and incidents of the data file:
//   GET /traffic/flow?key&mapLat&mapLng&mapHeight&mapWidth&mapScale&minSeverity&maxLines
//     a GeoJSON FeatureCollection, one MultiLineString feature per severity
//     (properties.traffic), of the lines that pass through the area the request describes, at
//     or above minSeverity, at most maxLines of them;
//   GET /traffic/incidents?key&boundingBox=ulLat,ulLng,lrLat,lrLng
//     {"incidents": [...]} inside the box.
// Lines are {"severity": "green|yellow|red|black", "points": [[lng, lat], ...]}; incidents carry
// the fields the app reads (id, type, severity, eventCode, lat, lng, shortDesc, fullDesc, iconURL,
// startTime, endTime, impacting).
const express = require('express');

const API_KEY = process.env.TRAFFIC_API_KEY || 'agentTrafficKey';
const SEVERITIES = ['green', 'yellow', 'red', 'black'];
const EARTH_RADIUS_METERS = 6378137;
// The map library sends mapScale = this factor * Mercator meters per pixel.
const FLOW_DOTS_PER_METER = 2834.64;

let data = { lines: [], incidents: [] };

function setData(traffic) {
  data = { lines: traffic.lines || [], incidents: traffic.incidents || [] };
}

function toMercator(lat, lng) {
  const x = (lng * Math.PI / 180) * EARTH_RADIUS_METERS;
  const y = EARTH_RADIUS_METERS * Math.log(Math.tan(Math.PI / 4 + (lat * Math.PI / 180) / 2));
  return [x, y];
}

function fromMercator(x, y) {
  const lng = (x / EARTH_RADIUS_METERS) * 180 / Math.PI;
  const lat = (2 * Math.atan(Math.exp(y / EARTH_RADIUS_METERS)) - Math.PI / 2) * 180 / Math.PI;
  return [lat, lng];
}

// Whether the segment from [x0, y0] to [x1, y1] (lng, lat) meets the box: Liang-Barsky clipping.
function segmentMeetsBox([x0, y0], [x1, y1], box) {
  const dx = x1 - x0;
  const dy = y1 - y0;
  let t0 = 0;
  let t1 = 1;
  for (const [p, q] of [[-dx, x0 - box.west], [dx, box.east - x0], [-dy, y0 - box.south], [dy, box.north - y0]]) {
    if (p === 0) {
      if (q < 0) return false;
    } else if (p < 0) {
      t0 = Math.max(t0, q / p);
    } else {
      t1 = Math.min(t1, q / p);
    }
  }
  return t0 <= t1;
}

function number(query, name) {
  const value = Number(query[name]);
  if (query[name] === undefined || !Number.isFinite(value)) {
    throw new Error(`bad or missing ${name}`);
  }
  return value;
}

const router = express.Router();

router.use((req, res, next) => {
  if (req.query.key !== API_KEY) {
    res.status(401).json({ error: 'invalid key' });
    return;
  }
  next();
});

router.get('/flow', (req, res) => {
  let box;
  let minSeverity;
  let maxLines;
  try {
    const [cx, cy] = toMercator(number(req.query, 'mapLat'), number(req.query, 'mapLng'));
    const metersPerPixel = number(req.query, 'mapScale') / FLOW_DOTS_PER_METER;
    const halfWidth = number(req.query, 'mapWidth') * metersPerPixel / 2;
    const halfHeight = number(req.query, 'mapHeight') * metersPerPixel / 2;
    const [south, west] = fromMercator(cx - halfWidth, cy - halfHeight);
    const [north, east] = fromMercator(cx + halfWidth, cy + halfHeight);
    box = { south, west, north, east };
    minSeverity = SEVERITIES.indexOf(req.query.minSeverity || 'green');
    maxLines = req.query.maxLines === undefined ? Infinity : number(req.query, 'maxLines');
    if (minSeverity < 0) throw new Error('bad minSeverity');
  } catch (e) {
    res.status(400).json({ error: e.message });
    return;
  }
  const meetsBox = (points) => points.some((point, i) => segmentMeetsBox(point, points[i + 1] || point, box));
  const bySeverity = {};
  let count = 0;
  for (const line of data.lines) {
    const severity = SEVERITIES.indexOf(line.severity);
    if (count < maxLines && severity >= minSeverity && meetsBox(line.points)) {
      (bySeverity[line.severity] = bySeverity[line.severity] || []).push(line.points);
      count++;
    }
  }
  res.json({
    type: 'FeatureCollection',
    features: Object.keys(bySeverity).map((severity) => ({
      type: 'Feature',
      properties: { traffic: severity },
      geometry: { type: 'MultiLineString', coordinates: bySeverity[severity] },
    })),
  });
});

router.get('/incidents', (req, res) => {
  const corners = String(req.query.boundingBox || '').split(',').map(Number);
  if (corners.length !== 4 || corners.some((c) => !Number.isFinite(c))) {
    res.status(400).json({ error: 'bad or missing boundingBox' });
    return;
  }
  const [ulLat, ulLng, lrLat, lrLng] = corners;
  const north = Math.max(ulLat, lrLat);
  const south = Math.min(ulLat, lrLat);
  const west = Math.min(ulLng, lrLng);
  const east = Math.max(ulLng, lrLng);
  res.json({
    incidents: data.incidents.filter((i) => i.lat >= south && i.lat <= north && i.lng >= west && i.lng <= east),
  });
});

module.exports = { router, setData };
