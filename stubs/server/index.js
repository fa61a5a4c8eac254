// Stand-in for the app's backend (see README): Parse Server from the npm registry on 127.0.0.1,
// backed by this machine's PostgreSQL, with files on disk. It adds what the app's own backend
// held: the cloud function setBusinessPublic (cloud.js), an analytics adapter that records the
// events the app sends, seeding from a JSON data file (seed.js), and the traffic service the map
// library calls (traffic.js).
const path = require('path');
const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const traffic = require('./traffic');
const seed = require('./seed');

const PORT = Number(process.env.PORT || 1337);
const HOST = '127.0.0.1';
const MOUNT = '/parse';
const MASTER_KEY = process.env.MASTER_KEY || 'agentMasterKey';

// Events the app sends through ParseAnalytics, kept so that they can be read back.
const analyticsEvents = [];
const analyticsAdapter = {
  appOpened() {
    return Promise.resolve({});
  },
  trackEvent(eventName, parameters) {
    analyticsEvents.push({ eventName, dimensions: (parameters && parameters.dimensions) || {} });
    return Promise.resolve({});
  },
};

const config = {
  databaseURI: process.env.DATABASE_URI || 'postgres://parse:parse@127.0.0.1:5432/parse',
  appId: process.env.APP_ID || 'agentAppId',
  clientKey: process.env.CLIENT_KEY || 'agentClientKey',
  masterKey: MASTER_KEY,
  serverURL: `http://${HOST}:${PORT}${MOUNT}`,
  publicServerURL: `http://${HOST}:${PORT}${MOUNT}`,
  cloud: path.join(__dirname, 'cloud.js'),
  filesAdapter: new FSFilesAdapter({ filesSubDirectory: 'agent' }),
  analyticsAdapter,
  // The app saves TrackingEventObject, a class the seed data does not create.
  allowClientClassCreation: true,
  fileUpload: {
    enableForPublic: true,
    enableForAnonymousUser: true,
    enableForAuthenticatedUser: true,
    allowedFileUrlDomains: ['127.0.0.1', 'localhost'],
  },
};

function requireMasterKey(req, res, next) {
  if (req.get('X-Parse-Master-Key') !== MASTER_KEY) {
    res.status(403).json({ error: 'master key required' });
    return;
  }
  next();
}

async function main() {
  const app = express();
  const server = new ParseServer(config);
  await server.start();
  app.use(MOUNT, server.app);
  app.use('/traffic', traffic.router);
  // Test and start helpers, for this machine only: replace the data, read the recorded events.
  app.post('/seed', requireMasterKey, express.json({ limit: '20mb' }), async (req, res) => {
    try {
      res.json(await seed.seed(req.body, process.cwd()));
    } catch (e) {
      res.status(500).json({ error: String(e && e.message ? e.message : e) });
    }
  });
  app.get('/analytics/events', requireMasterKey, (req, res) => res.json(analyticsEvents));
  app.listen(PORT, HOST, async () => {
    console.log(`backend stand-in on http://${HOST}:${PORT}${MOUNT}`);
    const dataFile = process.argv[2];
    if (dataFile) {
      const file = path.resolve(dataFile);
      console.log('seeded', await seed.seed(require(file), path.dirname(file)));
    }
    console.log('ready');
  });
}

main().catch((e) => {
  console.error('startup failed', e);
  process.exit(1);
});
